/*
 * Holds one video entry from a JSON response on top of the app data kept by ListAppBean, and
 * carries it between components as a Parcelable. formatJson fills the video fields from top-level
 * keys and passes the nested app_info object to the parent parser. writeToParcel and the Parcel
 * constructor must stay in step: the parent's data goes first, then the same fields in the same
 * order and types.
 */
package com.torbetra.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbetra.app.common.bean.ListAppBean;

import org.json.JSONObject;

public class VideoBean extends ListAppBean implements Parcelable {


    private String videoId;

    private String videoName;

    private String videoSize;

    private String videoDesc;

    private String videoPath;

    /**
     * Raw string from is_vertical; VideoHelper compares it against "1" when it chooses the cover
     * radius.
     */
    private String orientation;

    private String videoCoverPath;

    private String createDate;

    // 播放进度
    private long currentDuration;

    private int goodCount;

    /**
     * Read from good_button_flag; VideoHelper treats 1 as liked and any other value as not liked.
     */
    private int goodFlag;

    /**
     * Chooses the layout and the bind path in VideoHelper; it is set only through setFullVideo and
     * never from JSON.
     */
    private boolean isFullVideo;

    private boolean isMute;

    public VideoBean(Activity activity) {
        super(activity);
    }


    /**
     * Missing keys give optString's default and 0 for the two counters, so a partial object still
     * produces a bean.
     */
    @Override
    public void formatJson(JSONObject jsonObject) {
        setVideoId(jsonObject.optString("id"));
        setVideoName(jsonObject.optString("video_title"));
        setVideoDesc(jsonObject.optString("video_description"));
        setVideoCoverPath(jsonObject.optString("screenshot_url"));
        setVideoSize(jsonObject.optString("video_size"));
        setVideoPath(jsonObject.optString("video_url"));
        setOrientation(jsonObject.optString("is_vertical"));
        setCreateDate(jsonObject.optString("create_date"));
        setGoodCount(jsonObject.optInt("good_buttons", 0));
        setGoodFlag(jsonObject.optInt("good_button_flag", 0));

        // Parent fields are parsed only when app_info exists; otherwise they keep whatever
        // ListAppBean already holds.
        if (jsonObject.has("app_info")) {
            super.formatJson(jsonObject.optJSONObject("app_info"));
        }

    }

    public String getCreateDate() {
        return createDate;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getGoodFlag() {
        return goodFlag;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public boolean isFullVideo() {
        return isFullVideo;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setFullVideo(boolean fullVideo) {
        isFullVideo = fullVideo;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public void setGoodFlag(int goodFlag) {
        this.goodFlag = goodFlag;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 先序列化父类的所有数据
        super.writeToParcel(dest, flags);
        // 再序列化本类的所有数据
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.videoSize);
        dest.writeString(this.videoDesc);
        dest.writeString(this.videoPath);
        dest.writeString(this.orientation);
        dest.writeString(this.videoCoverPath);
        dest.writeString(this.createDate);
        dest.writeLong(this.currentDuration);
        dest.writeInt(this.goodCount);
        dest.writeInt(this.goodFlag);
        // The boolean is written as 1 or 0 and read back by comparing with 1 in the constructor
        // below.
        dest.writeInt(this.isMute ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: parent data first through super, then eight
     * strings, one long and three ints. A new field must be added at the same position in both
     * methods, or every later value is read from the wrong slot.
     */
    protected VideoBean(Parcel in) {
        super(in);
        this.videoId = in.readString();
        this.videoName = in.readString();
        this.videoSize = in.readString();
        this.videoDesc = in.readString();
        this.videoPath = in.readString();
        this.orientation = in.readString();
        this.videoCoverPath = in.readString();
        this.createDate = in.readString();
        this.currentDuration = in.readLong();
        this.goodCount = in.readInt();
        this.goodFlag = in.readInt();
        this.isMute = in.readInt() == 1 ;
    }

    /**
     * The Parcelable framework uses this to rebuild a VideoBean through the protected constructor
     * and to create typed arrays.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
