/*
 * Extends the list app bean with the fields of a detail page: subtitle, developer, favourite flag,
 * cover media and screenshots. formatJson fills the inherited fields first and then these. The
 * value of "imgFigure" decides whether each screenshot becomes a vertical or a horizontal helper.
 * Callers read the result through the getters, and getScreenShotList returns the list itself
 * rather than a copy.
 */
package com.torbetra.app.common.bean;

import com.torbetra.app.common.bean.shot.HorizontalScreenShotHelper;
import com.torbetra.app.common.bean.shot.VerticalScreenShotHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailBean extends ListAppBean {
    private String subTitle;
    private String screenVideo;
    private String developer;
    private String developerCode;
    private String isFavorite;
    private String coverPath;
    private String videoPath;
    private String editorCommand;
    private String coverType;
    private String videoOrientation;
    /**
     * Value 1 selects vertical screenshot helpers. Any other value, including the default 0,
     * selects horizontal ones.
     */
    private int screenShotOrientation;

    private List<AppInfoScreenShotHelper> screenShotList;

    /**
     * The list is created here and is never replaced, so addScreenShot and getScreenShotList
     * always work on the same instance.
     */
    public AppDetailBean() {
        screenShotList = new ArrayList<>();
    }

    public void addScreenShot(AppInfoScreenShotHelper shotHelper) {
        screenShotList.add(shotHelper);
    }

    /**
     * The list is never cleared, so calling formatJson twice on one bean appends a second copy of
     * every screenshot.
     */
    public void formatJson(JSONObject jsonObject) {
        super.formatJson(jsonObject);
        setSubTitle(jsonObject.optString("sub_title"));
        setScreenVideo(jsonObject.optString("screen_video"));
        setDeveloper(jsonObject.optString("app_developers"));
        setDeveloperCode(jsonObject.optString("app_developers_code"));
        setIsFavorite(jsonObject.optString("is_favorite"));
        setEditorCommand(jsonObject.optString("app_introduction_we"));
        // The orientation is stored before the screenshot loop below, which reads it back to
        // choose the helper type.
        setScreenShotOrientation(jsonObject.optInt("imgFigure", 0));

        // The four cover fields are set only when "cover_media" is present and holds a JSON
        // object. Otherwise they keep their previous values.
        if (jsonObject.has("cover_media")) {
            JSONObject coverMedia = jsonObject.optJSONObject("cover_media");
            if (coverMedia != null) {
                setCoverPath(coverMedia.optString("path"));
                setCoverType(coverMedia.optInt("type"));
                setVideoPath(coverMedia.optString("video_path"));
                setVideoOrientation(coverMedia.optString("is_video_vertical"));
            }
        }

        JSONArray shots = jsonObject.optJSONArray("screen_shots");
        if (shots != null) {
            for (int i = 0; i < shots.length(); i++) {
                AppInfoScreenShotHelper shotBean;
                // Every shot in one parse gets the same helper type. For example, imgFigure 1 with
                // three URLs yields three VerticalScreenShotHelper items.
                if (getScreenShotOrientation() == 1) {
                    shotBean = new VerticalScreenShotHelper();
                } else {
                    shotBean = new HorizontalScreenShotHelper();
                }
                // optString(i) turns a non-string element into its text form and gives "" for a
                // null element.
                shotBean.setScreenShotUrl(shots.optString(i));
                addScreenShot(shotBean);
            }
        }
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getEditorCommand() {
        return editorCommand;
    }

    public void setEditorCommand(String editorCommand) {
        this.editorCommand = editorCommand;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getScreenVideo() {
        return screenVideo;
    }

    public void setScreenVideo(String screenVideo) {
        this.screenVideo = screenVideo;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDeveloperCode() {
        return developerCode;
    }

    public void setDeveloperCode(String developerCode) {
        this.developerCode = developerCode;
    }


    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }


    /**
     * Reads and writes the cover_type field inherited from ListAppBean directly.
     */
    @Override
    public void setCoverType(int cover_type) {
        this.cover_type = cover_type;
    }

    @Override
    public int getCoverType() {
        return cover_type;
    }

    public List<AppInfoScreenShotHelper> getScreenShotList() {
        return screenShotList;
    }

    public void setScreenShotOrientation(int screenShotOrientation) {
        this.screenShotOrientation = screenShotOrientation;
    }

    public String getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(String videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public int getScreenShotOrientation() {
        return screenShotOrientation;
    }
}
