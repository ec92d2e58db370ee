/*
 * Parses a video's like state from the same id, good_button_flag and good_buttons keys that
 * VideoBean reads, with 0 as the default for the flag and the count; the values are exposed
 * through plain getters and setters.
 */
package com.torbetra.app.common.bean.video;

import org.json.JSONObject;

public class VideoLikeBean {

    private String videoId;

    private int likeFlag;
    private int likeCount;

    public void formatJson(JSONObject jsonObject) {
        setVideoId(jsonObject.optString("id"));
        setLikeFlag(jsonObject.optInt("good_button_flag", 0));
        setLikeCount(jsonObject.optInt("good_buttons", 0));
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
