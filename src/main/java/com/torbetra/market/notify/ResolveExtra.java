package com.torbetra.market.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a push or a deep link asks the main screen to open: an action (the download-update one),
 * or a type ("app", "post", "special") with the app id or the related id. It travels as the
 * parcelable extra "extra_obj"; TutuMainActivity also builds it from a VIEW link's query.
 */
public class ResolveExtra implements Parcelable {

    private String action;
    private String appId;
    private String type;
    private String relateId;

    public ResolveExtra() {
    }

    protected ResolveExtra(Parcel in) {
        action = in.readString();
        appId = in.readString();
        type = in.readString();
        relateId = in.readString();
    }

    public static final Creator<ResolveExtra> CREATOR = new Creator<ResolveExtra>() {
        @Override
        public ResolveExtra createFromParcel(Parcel in) {
            return new ResolveExtra(in);
        }

        @Override
        public ResolveExtra[] newArray(int size) {
            return new ResolveExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(appId);
        dest.writeString(type);
        dest.writeString(relateId);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }
}
