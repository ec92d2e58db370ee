/*
 * Carries the four text fields of an available update and lets Android pass it between components
 * as a Parcelable. writeToParcel writes version, newFunction, fileSize and url, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.android.weiphone.droid.explorer.req.objs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newer WeDroid version, as the update check tells it.
 */
public class Update implements Parcelable {

    private String version;
    private String newFunction;
    private String fileSize;
    private String url;

    public Update() {
    }

    /**
     * Reads the strings in write order; any other order would put each value in the wrong field.
     */
    protected Update(Parcel in) {
        version = in.readString();
        newFunction = in.readString();
        fileSize = in.readString();
        url = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild Update objects and arrays from a Parcel.
     */
    public static final Creator<Update> CREATOR = new Creator<Update>() {
        @Override
        public Update createFromParcel(Parcel in) {
            return new Update(in);
        }

        @Override
        public Update[] newArray(int size) {
            return new Update[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewFunction() {
        return newFunction;
    }

    public void setNewFunction(String newFunction) {
        this.newFunction = newFunction;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(newFunction);
        dest.writeString(fileSize);
        dest.writeString(url);
    }
}
