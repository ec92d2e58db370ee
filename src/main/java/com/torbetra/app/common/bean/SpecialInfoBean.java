/*
 * Holds one "special" entry as plain strings and carries it between Android components as a
 * Parcelable. An instance is filled in one of three ways: formatJson reads a server JSON object,
 * createHelper copies a few fields from a CarouselAdBean, or createHelper builds a placeholder
 * from a bare id. The parcel constructor and writeToParcel must handle the same twelve fields in
 * the same order, or every later value lands in the wrong field.
 */
package com.torbetra.app.common.bean;

import app.data.json.annotation.JsonField;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

public class SpecialInfoBean implements Parcelable {
    @JsonField private String title;
    @JsonField private String id;
    @JsonField private String icon;
    @JsonField private String detail_icon;
    @JsonField private String app_count;
    @JsonField private String view_count;
    @JsonField private String comment_count;
    @JsonField private String desc;
    @JsonField private String save_money;
    @JsonField private String isFavorite;
    @JsonField private String date;
    @JsonField private String favoriteCount;

    public SpecialInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means adding
     * it at the same position on both sides.
     */
    protected SpecialInfoBean(Parcel in) {
        title = in.readString();
        id = in.readString();
        icon = in.readString();
        detail_icon = in.readString();
        app_count = in.readString();
        view_count = in.readString();
        comment_count = in.readString();
        desc = in.readString();
        save_money = in.readString();
        isFavorite = in.readString();
        date = in.readString();
        favoriteCount = in.readString();
    }

    /**
     * A null object returns at once and leaves every field as it was. Missing keys come back from
     * optString as an empty string, except saveMoney and favoriteCount, which fall back to "0".
     * For example, {"title":"A"} gives title "A", desc "" and saveMoney "0". The favorite flag is
     * read from "is_favorite", while the other keys are camelCase.
     */
    public void formatJson(JSONObject json) {
        if (json == null) return;
        setTitle(json.optString("title"));
        setSpacialId(json.optString("id"));
        setDetailIcon(json.optString("detailIcon"));
        setIcon(json.optString("icon"));
        setAppCount(json.optString("appCount"));
        setViewCount(json.optString("viewCount"));
        setCommentCount(json.optString("commentCount"));
        setDesc(json.optString("desc"));
        setSaveMoney(json.optString("saveMoney", "0"));
        setDate(json.optString("date"));
        setFavoriteCount(json.optString("favoriteCount", "0"));
        setIsFavorite(json.optString("is_favorite"));
    }

    /**
     * Copies only the id, title, description and detail image from the ad. The icon, counts, date,
     * savings and favorite fields stay null.
     */
    public static SpecialInfoBean createHelper(CarouselAdBean carouselAdBean) {
        SpecialInfoBean bean = new SpecialInfoBean();
        bean.setSpacialId(carouselAdBean.getAdvertId());
        bean.setTitle(carouselAdBean.getAdvertTitle());
        bean.setDesc(carouselAdBean.getAdvertDescribe());
        bean.setDetailIcon(carouselAdBean.getAdvertImage());
        return bean;
    }

    /**
     * Sets the same four fields as the ad variant, but the three text fields get empty strings
     * instead of null. Every other field stays null.
     */
    public static SpecialInfoBean createHelper(String returnSpacialId) {
        SpecialInfoBean bean = new SpecialInfoBean();
        bean.setSpacialId(returnSpacialId);
        bean.setTitle("");
        bean.setDesc("");
        bean.setDetailIcon("");
        return bean;
    }

    public String getAppCount() {
        return app_count;
    }

    public String getCommentCount() {
        return comment_count;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        // Strips "<p>" and "</p>" and writes the result back into desc. Later calls, and
        // writeToParcel, therefore see the stripped text: "<p>Hi</p>" becomes "Hi".
        if (!StringUtils.isEmpty(desc)) {
            desc = desc.replaceAll("<p>","").replaceAll("</p>", "");
        }
        return desc;
    }

    public String getDetailIcon() {
        return detail_icon;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public String getSaveMoney() {
        return save_money;
    }

    /**
     * The id field is exposed through the getSpacialId and setSpacialId pair.
     */
    public String getSpacialId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return view_count;
    }

    public void setAppCount(String appCount) {
        this.app_count = appCount;
    }

    public void setCommentCount(String commentCount) {
        this.comment_count = commentCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailIcon(String detail_icon) {
        this.detail_icon = detail_icon;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setSaveMoney(String save_money) {
        this.save_money = save_money;
    }

    public void setSpacialId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(String viewCount) {
        this.view_count = viewCount;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes all twelve strings in the order the parcel constructor reads them back.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(id);
        parcel.writeString(icon);
        parcel.writeString(detail_icon);
        parcel.writeString(app_count);
        parcel.writeString(view_count);
        parcel.writeString(comment_count);
        parcel.writeString(desc);
        parcel.writeString(save_money);
        parcel.writeString(isFavorite);
        parcel.writeString(date);
        parcel.writeString(favoriteCount);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; each instance goes
     * through the protected parcel constructor.
     */
    public static final Creator<SpecialInfoBean> CREATOR = new Creator<SpecialInfoBean>() {
        @Override public SpecialInfoBean createFromParcel(Parcel in) {
            return new SpecialInfoBean(in);
        }

        @Override public SpecialInfoBean[] newArray(int size) {
            return new SpecialInfoBean[size];
        }
    };

}
