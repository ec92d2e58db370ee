/*
 * Models one app entry from the server and binds it as a row in an app list. Data arrives three
 * ways: formatJson copies fields from a JSON object after the parent reads its share, setters
 * change single fields, and the Parcel constructor restores what writeToParcel wrote. onBind shows
 * the name, first tag, size, download count and score. It also prepares the download button and
 * loads the icon when images are allowed. The activity is transient and not parceled, so it has to
 * be set again through setActivity after unparceling.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.google.gson.annotations.Expose;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App信息
 */
public class ListAppBean extends AppInfoBean implements ListItem {
    // 封面类型
    public static final String APP_COVER_TYPE_DEFAULT = "0";
    public static final String APP_COVER_TYPE_IMAGE = "1";
    public static final String APP_COVER_TYPE_VIDEO = "2";

    @Expose
    private String app_download_url;
    private String desc;
    private String appPrice;
    private String screenShotCount;
    private String newFeature;
    private String isOfficial;
    private String fileId;
    private String alert;
    private String commentCount;
    private String categoryName;
    private String categoryCode;
    private String updateNotes;
    /**
     * Created with the object, so addAppTag and the Parcel constructor never find it null. In the
     * Parcel constructor this initializer runs after super(in) and before the reads, so readList
     * fills a fresh empty list.
     */
    private List<String> appTags = new ArrayList<>();
    /**
     * formatJson does not read this field; it is set only through its setter or restored from a
     * Parcel.
     */
    @Expose
    private String app_introduction_we;
    /**
     * 下载数量
     */
    private String download_count;
    /**
     * 评分
     */
    @Expose
    private String average_score;
    private String scoreCount;
    /**
     * 封面链接
     */
    @Expose
    private String cover_url;
    /**
     * 封面样式
     */
    @Expose
    public int cover_type;
    /**
     * 最后更新时间
     */
    @Expose
    private String last_update_date;
    private String appType;
    private String capability;
    @Expose
    private String file_type;

    /**
     * Both flags are UI state only: formatJson never sets them, but they are parceled as 0 or 1
     * ints.
     */
    private boolean notifySign;

    private boolean isExpand;
    /**
     * Not written to the Parcel. onBind hands it to the download button as is.
     */
    protected transient Activity activity;

    public ListAppBean(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the bean with the activity, then parses, so callers need no separate formatJson call.
     */
    public static ListAppBean FormatJson(Activity activity, JSONObject jsonObject) {
        ListAppBean listAppBean = new ListAppBean(activity);
        listAppBean.formatJson(jsonObject);
        return listAppBean;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addAppTag(String tag) {
        appTags.add(tag);
    }

    @Override
    public void formatJson(JSONObject jsonObject) {
        // The parent reads its own keys first and is called even for a null object; only the reads
        // below are skipped then.
        super.formatJson(jsonObject);
        if (jsonObject != null) {
            // download_count2 wins when present. Example:
            // {"download_count":"1200","download_count2":"1.2k"} stores "1.2k"; without
            // download_count2 it stores "1200".
            if (jsonObject.has("download_count2")) {
                download_count = jsonObject.optString("download_count2");
            } else {
                download_count = jsonObject.optString("download_count");
            }
            // optString gives "" for a missing key and optInt gives 0, so absent keys leave empty
            // values rather than nulls.
            average_score = jsonObject.optString("average_score");
            cover_type = jsonObject.optInt("cover_type");
            // Cover URL and file type go through their setters, so a subclass override of either
            // also applies here.
            setCoverUrl(jsonObject.optString("cover_url"));
            scoreCount = jsonObject.optString("score_count");
            app_download_url = jsonObject.optString("app_download_url");
            // The JSON key app_introduction fills desc, not app_introduction_we.
            desc = jsonObject.optString("app_introduction");
            setFileType(jsonObject.optString("file_type"));
            appPrice = jsonObject.optString("app_price");
            screenShotCount = jsonObject.optString("screen_shot_count");
            newFeature = jsonObject.optString("app_new_feature");
            isOfficial = jsonObject.optString("is_official");
            fileId = jsonObject.optString("app_file_id");
            alert = jsonObject.optString("alert");
            commentCount = jsonObject.optString("comment_count");
            categoryCode = jsonObject.optString("app_category_code");
            categoryName = jsonObject.optString("app_category_name");
            capability = jsonObject.optString("capability");
            appType = jsonObject.optString("app_type");
            last_update_date = jsonObject.optString("last_update_date");
            updateNotes = jsonObject.optString("app_new_function_introduction");
            // Tags are appended to appTags, which is not cleared first, so a second formatJson on
            // the same object adds the tags again.
            JSONArray tags = jsonObject.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                for (int i = 0; i < tags.length(); i++) {
                    addAppTag(tags.optString(i));
                }
            }
        }
    }

    public String getAlert() {
        return alert;
    }

    public String getAppPrice() {
        return appPrice;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public String getAppType() {
        return appType;
    }

    public String getApp_introduction_we() {
        return app_introduction_we;
    }

    public String getCapability() {
        return capability;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public int getCoverType() {
        return cover_type;
    }

    public String getCoverUrl() {
        return cover_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadCount() {
        return download_count;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileType() {
        return file_type;
    }

    public String getGetUrl() {
        return app_download_url;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getLastUpdateDate() {
        return last_update_date;
    }

    public String getNewFeature() {
        // Strips <p> and </p> and writes the result back into the field, so the first call changes
        // stored state. Example: "<p>Bug fixes</p>" becomes "Bug fixes"; any other tags stay.
        if (!StringUtils.isEmpty(newFeature)) {
            newFeature = newFeature.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return newFeature;
    }

    public String getScore() {
        // A blank score reads as "0". writeToParcel uses this getter, so a blank score comes back
        // from a Parcel as "0".
        return StringUtils.isBlank(average_score) ? "0" : average_score;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public String getScreenShotCount() {
        return screenShotCount;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isNotifySign() {
        return notifySign;
    }

    @Override
    public void onBind(ViewHolder holder) {
        Log.e("TAG6666666666","onBind: " + getAppName());

        holder.setText(R.id.tutu_app_list_item_name, getAppName());
        // The description slot shows the first tag, or empty text when there are none.
        holder.setText(R.id.tutu_app_list_item_desc, getAppTags().isEmpty() ? "" : getAppTags().get(0));
        holder.setText(R.id.tutu_app_list_item_size, StringUtils.formatFileSize(getFileSize()));
        holder.setText(R.id.tutu_app_list_item_get_count, getDownloadCount());
        holder.setText(R.id.tutu_app_list_item_score, getScore());

        LinearLayout tutu_app_list_item_type_layout =
                holder.getView(R.id.tutu_app_list_item_type_layout);
        // Row views are reused, so children left from an earlier item are removed on every bind.
        tutu_app_list_item_type_layout.removeAllViews();

        // Download
        DownloadButton tutu_app_list_item_get = holder.getView(R.id.tutu_app_list_item_get);
        // Activity and tag are set before reset() on every bind, because the same button view may
        // have shown another item before.
        tutu_app_list_item_get.setActivity(activity);
        tutu_app_list_item_get.setTag(this);
        tutu_app_list_item_get.reset();

        // 显示图标
        ImageView tutu_app_list_item_icon = holder.getView(R.id.tutu_app_list_item_icon);
        // The icon loads only when AppConstants.shouldLoadImage allows it for this context and a
        // cover URL exists; the load runs inside the TokenChecker.refreshToken callback.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext())
                && !StringUtils.isEmpty(getIconCover())) {
            // 设置图标圆角
            int cornerSize = holder.getConvertView().getContext().getResources()
                    .getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(holder.mContext, () -> ImageLoader.getInstance().loadUrlWithHeaderAndSize(tutu_app_list_item_icon,
                    cornerSize, 15, getIconCover(), R.mipmap.list_default_icon));
        } else {
            // Setting the default explicitly keeps a reused view from showing an earlier app's
            // icon.
            tutu_app_list_item_icon.setImageResource(R.mipmap.list_default_icon);
        }
    }

    /**
     * Needed after unparceling, since the activity is not in the Parcel.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setAppPrice(String appPrice) {
        this.appPrice = appPrice;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setApp_introduction_we(String app_introduction_we) {
        this.app_introduction_we = app_introduction_we;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverType(int cover_type) {
        this.cover_type = cover_type;
    }

    public void setCoverUrl(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadCount(String download_count) {
        this.download_count = download_count;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }

    public void setGetUrl(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLastUpdateDate(String last_update_date) {
        this.last_update_date = last_update_date;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public void setNotifySign(boolean notifySign) {
        this.notifySign = notifySign;
    }

    public void setScore(String average_score) {
        this.average_score = average_score;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setScreenShotCount(String screenShotCount) {
        this.screenShotCount = screenShotCount;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_list_item_layout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: the parent writes first, then
        // each value in the same sequence. A new field has to go in at the same position on both
        // sides.
        super.writeToParcel(dest, flags);
        dest.writeString(getDownloadCount());
        // Written through getters, so the Parcel holds the score with blank turned into "0" and
        // newFeature with its <p> tags already stripped.
        dest.writeString(getScore());
        dest.writeString(getGetUrl());
        dest.writeString(getDesc());
        dest.writeString(getAppPrice());
        dest.writeString(getScreenShotCount());
        dest.writeString(getNewFeature());
        dest.writeString(getIsOfficial());
        dest.writeString(getFileId());
        dest.writeString(getAlert());
        dest.writeString(getCommentCount());
        dest.writeString(getFileType());
        dest.writeString(scoreCount);
        dest.writeString(categoryName);
        dest.writeString(categoryCode);
        dest.writeString(appType);
        dest.writeString(last_update_date);
        dest.writeString(capability);
        dest.writeString(updateNotes);
        dest.writeInt(cover_type);
        dest.writeString(cover_url);
        // Booleans go out as 1 or 0 ints and are read back by comparing with 1.
        dest.writeInt(isExpand ? 1 : 0);
        dest.writeInt(notifySign ? 1 : 0);
        dest.writeList(appTags);
        dest.writeString(app_introduction_we);
    }

    public ListAppBean() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them. The activity is not restored and
     * stays null until setActivity is called.
     */
    protected ListAppBean(Parcel in) {
        super(in);
        this.download_count = in.readString();
        this.average_score = in.readString();
        this.app_download_url = in.readString();
        this.desc = in.readString();
        this.appPrice = in.readString();
        this.screenShotCount = in.readString();
        this.newFeature = in.readString();
        this.isOfficial = in.readString();
        this.fileId = in.readString();
        this.alert = in.readString();
        this.commentCount = in.readString();
        this.file_type = in.readString();
        this.scoreCount = in.readString();
        this.categoryName = in.readString();
        this.categoryCode = in.readString();
        this.appType = in.readString();
        this.last_update_date = in.readString();
        this.capability = in.readString();
        this.updateNotes = in.readString();
        this.cover_type = in.readInt();
        this.cover_url = in.readString();
        this.isExpand = in.readInt() == 1;
        this.notifySign = in.readInt() == 1;
        // Appends the stored tags into the list made by the field initializer.
        in.readList(this.appTags, List.class.getClassLoader());
        this.app_introduction_we = in.readString();
    }

    /**
     * Lets Android rebuild a ListAppBean from a Parcel; createFromParcel goes through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ListAppBean> CREATOR = new Parcelable.Creator<ListAppBean>() {
        @Override
        public ListAppBean createFromParcel(Parcel source) {
            return new ListAppBean(source);
        }

        @Override
        public ListAppBean[] newArray(int size) {
            return new ListAppBean[size];
        }
    };
}
