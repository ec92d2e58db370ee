package com.torbetra.market.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store's answer to the app's own update check. TutuUpdateService fills it from the
 * response, posts it on the EventBus and hands it to the update screen inside an Intent.
 */
public class TutuUpdateBean implements Parcelable {

    private int updateState;
    private String url;
    private String fileSize;
    private String version;
    private String newFunction;
    private int versionCode;
    private int forciblyUpdate;

    public TutuUpdateBean() {
    }

    protected TutuUpdateBean(Parcel in) {
        updateState = in.readInt();
        url = in.readString();
        fileSize = in.readString();
        version = in.readString();
        newFunction = in.readString();
        versionCode = in.readInt();
        forciblyUpdate = in.readInt();
    }

    public static final Creator<TutuUpdateBean> CREATOR = new Creator<TutuUpdateBean>() {
        @Override
        public TutuUpdateBean createFromParcel(Parcel in) {
            return new TutuUpdateBean(in);
        }

        @Override
        public TutuUpdateBean[] newArray(int size) {
            return new TutuUpdateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateState);
        dest.writeString(url);
        dest.writeString(fileSize);
        dest.writeString(version);
        dest.writeString(newFunction);
        dest.writeInt(versionCode);
        dest.writeInt(forciblyUpdate);
    }

    public int getUpdateState() {
        return updateState;
    }

    public int getUpdateStatus() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public String getDownloadUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The name the download is saved under: the last path segment of the download URL.
     */
    public String getFileName() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return newFunction;
    }

    public void setNewFunction(String newFunction) {
        this.newFunction = newFunction;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 1 when the update is forced.
     */
    public int getUpdateType() {
        return forciblyUpdate;
    }

    public void setForciblyUpdate(int forciblyUpdate) {
        this.forciblyUpdate = forciblyUpdate;
    }
}
