/*
 * Holds one app listing from the market, mostly as strings. It is filled from a server JSON object
 * through parseJson or from a Parcel, and written back to a Parcel so it can pass between Android
 * components. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, with two of them as ints and the tag list last. Several getters give defaults for empty
 * values, and official and favorite are stored raw but read as booleans.
 */
package com.seldato.tutu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldato.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkInfoBean implements Parcelable {
	public static final String TYPE_TPK = "tpk";
	public static final String TYPE_APK = "apk";
	private String fileType;
    private String entityId;
    private String appName;
	/**
	 * Created at field initialization so the Parcel constructor can read tags straight into it and
	 * parseJson can append to it without a null check.
	 */
	private List<String> tags = new ArrayList<String>();
	private String fileSize;
	private String introduction;
	private String downloadCount;
	private String iconUrl;
	private String downloadUrl;
	private String averageScore;
	private String packageName;
	private String fileVersion;
	private int versionCode;
	private int official;
	private String scoreCount;
	private String newFeature;
	private String appType;
	private String commentCount;
	private String categoryName;
	private String categoryCode;
	private String favoriteCount;
	private String favorite;
	private String shareCount;
	

	/**
	 * The Creator is raw, so the overridden methods return Object; each one hands off to a typed
	 * helper that builds one bean or an empty array of the requested size.
	 */
	public static final Creator<ApkInfoBean> CREATOR = new Creator() {
		
		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}
		
		@Override
		public Object createFromParcel(Parcel source) {
			return createBean(source);
		}

        public ApkInfoBean createBean(Parcel source) {
            return new ApkInfoBean(source);
        }

        public ApkInfoBean[] newBeanArray(int size) {
            return new ApkInfoBean[size];
        }
	};
	
	public ApkInfoBean() {
		super();
	}

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing the order on
     * either side alone shifts every later value into the wrong field. versionCode and official
     * are read as ints, favorite comes back as the "y" or "n" string that was written, and the tag
     * list is read last.
     */
    public ApkInfoBean(Parcel source) {
        setEntityId(source.readString());
        setAppName(source.readString());
        setIntroduction(source.readString());
        setDownloadCount(source.readString());
        setFileSize(source.readString());
        setIconUrl(source.readString());
        setDownloadUrl(source.readString());
        setAverageScore(source.readString());
        setPackageName(source.readString());
        setFileVersion(source.readString());
        setVersionCode(source.readInt());
        setOfficial(source.readInt());
        setScoreCount(source.readString());
        setNewFeature(source.readString());
        setAppType(source.readString());
        setCommentCount(source.readString());
        setCategoryName(source.readString());
        setCategoryCode(source.readString());
        setFavoriteCount(source.readString());
        setFavorite(source.readString());
        setShareCount(source.readString());
        setFileType(source.readString());
        source.readStringList(tags);
    }

    /**
     * Fields the JSON does not set keep their Java defaults, and the tags list is already empty
     * from its initializer before parseJson appends to it.
     */
    public ApkInfoBean(JSONObject json) {
        parseJson(json);
    }

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go through the getters, not the fields, so the defaulting getters change what is
        // written: an empty fileSize is sent as "0" and comes back as "0".
        dest.writeString(getEntityId());
        dest.writeString(getAppName());
        dest.writeString(getIntroduction());
        dest.writeString(getDownloadCount());
        dest.writeString(getFileSize());
        dest.writeString(getIconUrl());
        dest.writeString(getDownloadUrl());
        dest.writeString(getAverageScore());
        dest.writeString(getPackageName());
        dest.writeString(getFileVersion());
        dest.writeInt(getVersionCode());
        // official is written as 1 or 0 and isOfficial is true only for 1, so a stored value such
        // as 2 is sent as 0 and reads back as not official.
        dest.writeInt(isOfficial() ? 1 : 0);
        dest.writeString(getScoreCount());
        dest.writeString(getNewFeature());
        dest.writeString(getAppType());
        dest.writeString(getCommentCount());
        dest.writeString(getCategoryName());
        dest.writeString(getCategoryCode());
        dest.writeString(getFavoriteCount());
        // favorite becomes "y" or "n" here, so any stored value that isFavorite rejects crosses
        // the Parcel as "n".
        dest.writeString(isFavorite() ? "y" : "n");
        dest.writeString(getShareCount());
        dest.writeString(getFileType());
        dest.writeStringList(tags);
    }

    public void setEntityId(String id) {
        this.entityId = id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setAppName(String name) {
		this.appName = name;
	}
	
	public String getAppName() {
		return appName;
	}
	
	/**
	 * Appends as given, so duplicates are kept and a tag added twice appears twice.
	 */
	public void addTag(String tag) {
		if(tags == null) {
			tags = new ArrayList<String>();
		}
		tags.add(tag);
	}
	
	/**
	 * Returns the list held by the bean, so a caller that changes it changes this bean too.
	 */
	public List<String> getTags() {
		return tags;
	}
	
	public void setFileSize(String size) {
		this.fileSize = size;
	}
	
	public String getFileSize() {
		// When StringUtils.isEmpty reports the stored size empty, callers get "0" instead of the
		// raw value.
		return StringUtils.isEmpty(fileSize) ? "0" : fileSize;
	}
	public void setIntroduction(String intro) {
		this.introduction = intro;
	}
	
	public String getIntroduction() {
		return introduction;
	}
	
	public void setDownloadCount(String count) {
		this.downloadCount = count;
	}
	
	public String getDownloadCount() {
		// Same defaulting as getFileSize: an empty count reads as "0".
		return StringUtils.isEmpty(this.downloadCount) ? "0" : this.downloadCount;
	}
	
	public void setIconUrl(String url) {
		this.iconUrl = url;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setAverageScore(String score) {
		this.averageScore = score;
	}
	
	public String getAverageScore() {
		// An empty score reads as "0.0", so a score display always gets a numeric-looking string.
		return StringUtils.isEmpty(averageScore) ? "0.0" : averageScore;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setFileVersion(String version) {
		this.fileVersion = version;
	}
	
	public String getFileVersion() {
		// An empty "file_version" from JSON reads as the fallback text here, and since
		// writeToParcel uses this getter, that text is what gets stored after a Parcel round trip.
		return StringUtils.isEmpty(fileVersion) ? "unkown" : fileVersion;
	}
	
	public void setVersionCode(int code) {
		this.versionCode = code;
	}
	
	public int getVersionCode() {
		return this.versionCode;
	}
	
	public void setOfficial(int official) {
		this.official = official;
	}
	
	public boolean isOfficial() {
		// Only exactly 1 counts. parseJson stores optInt's result, which is 0 when "is_official"
		// is missing or not a number.
		return this.official == 1;
	}
	
	public void setScoreCount(String count) {
		this.scoreCount = count;
	}
	
	public String getScoreCount() {
		return this.scoreCount;
	}
	
	public void setNewFeature(String feature) {
		this.newFeature = feature;
	}
	
	public String getNewFeature() {
		return this.newFeature;
	}
	
	public void setAppType(String appType) {
		this.appType = appType;
	}
	
	public String getAppType() {
		return this.appType;
	}
	
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentCount() {
		return this.commentCount;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getCategoryName() {
		return this.categoryName;
	}
	
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	
	public String getCategoryCode() {
		return this.categoryCode;
	}
	
	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	
	public String getFavoriteCount() {
		return this.favoriteCount;
	}
	
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	
	public boolean isFavorite() {
		// True only when StringUtils.isEqual matches the stored string to "y". writeToParcel turns
		// the result back into "y" or "n".
		return StringUtils.isEqual("y", favorite);
	}
	
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	
	public String getShareCount() {
		return this.shareCount;
	}
	
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	public String getFileType() {
		return this.fileType;
	}

	/**
	 * Maps server keys to setters. optString gives an empty string for a missing key, so absent
	 * fields become "" rather than null, and the defaulting getters then replace several of them
	 * with fallbacks. Calling this again on the same bean overwrites the scalar fields but appends
	 * to tags.
	 */
	public void parseJson(JSONObject json){
		setAppName(json.optString("app_name"));
        setEntityId(json.optString("entity_id"));
		setPackageName(json.optString("package_name"));
		setIntroduction(json.optString("app_introduction"));
		setIconUrl(json.optString("app_icon_url"));
		setFileVersion(json.optString("file_version"));
		// version_code is read as a string and parsed only when it is non-empty, so a missing key
		// leaves versionCode at 0 on a new bean. A non-numeric value such as "1.2" makes
		// Integer.parseInt throw NumberFormatException out of parseJson, so the fields set above
		// stay set and none below are set.
		if (!StringUtils.isEmpty(json.optString("version_code"))) {
			setVersionCode(Integer.parseInt(json.optString("version_code")));
		}
		setDownloadCount(json.optString("download_count"));
		setAverageScore(json.optString("average_score"));
		setDownloadUrl(json.optString("app_download_url"));
		setFileSize(json.optString("file_size"));
		setOfficial(json.optInt("is_official"));
		setScoreCount(json.optString("score_count"));
		setNewFeature(json.optString("app_new_feature"));
		setCommentCount(json.optString("comment_count"));
		setCategoryName(json.optString("app_category_name"));
		setCategoryCode(json.optString("app_category_code"));
		setAppType(json.optString("app_type"));
		setFavoriteCount(json.optString("favorite_count"));
		setFavorite(json.optString("is_favorite"));
		setShareCount(json.optString("share_count"));
		setFileType(json.optString("file_type"));
		// optJSONArray returns null when "tags" is missing or is not an array, and then no tags
		// are added. Each element is converted with optString.
		JSONArray tags = json.optJSONArray("tags");
		if(tags != null && tags.length() > 0) {
			for(int i = 0; i < tags.length(); i++) {
				addTag(tags.optString(i));
			}
		}
	}
}
