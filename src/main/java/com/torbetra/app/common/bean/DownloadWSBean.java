/*
 * Carries a download URL, an entity id and a pull status, and passes them through a Parcel as
 * string, int, int. The Parcel constructor and writeToParcel keep that same order.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @define : 此Bean类为要下载的bean
 */
public class DownloadWSBean implements Parcelable {

    private String app_download_url;
    private int entity_id;
    /**
     * A new instance starts with pull_status 1, while one rebuilt from a parcel takes whatever
     * value was written.
     */
    private int pull_status = 1;

    public DownloadWSBean() {
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public int getPull_status() {
        return pull_status;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public void setPull_status(int pull_status) {
        this.pull_status = pull_status;
    }

    /**
     * The read order must match writeToParcel below: URL first, then entity_id, then pull_status.
     */
    protected DownloadWSBean(Parcel in) {
        app_download_url = in.readString();
        entity_id = in.readInt();
        pull_status = in.readInt();
    }

    /**
     * Lets a Parcel rebuild a DownloadWSBean through the protected constructor; newArray returns
     * an array of null slots.
     */
    public static final Creator<DownloadWSBean> CREATOR = new Creator<DownloadWSBean>() {
        @Override
        public DownloadWSBean createFromParcel(Parcel in) {
            return new DownloadWSBean(in);
        }

        @Override
        public DownloadWSBean[] newArray(int size) {
            return new DownloadWSBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the constructor above would swap entity_id and
        // pull_status when the object is read back.
        dest.writeString(app_download_url);
        dest.writeInt(entity_id);
        dest.writeInt(pull_status);
    }
}
