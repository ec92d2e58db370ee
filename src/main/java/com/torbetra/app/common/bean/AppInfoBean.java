/*
 * Parcelable model of one app entry. formatJson fills it from a JSON object, the getters and
 * setters expose each field under a readable name, and writeToParcel with the Parcel constructor
 * copies it between components. The @Expose marks matter only to a Gson instance built to skip
 * fields without that annotation.
 */
package com.torbetra.app.common.bean;

import com.google.gson.annotations.Expose;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * app 信息
 */
public class AppInfoBean implements Parcelable {
    /**
     * Lets Android rebuild AppInfoBean objects and arrays from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };
    //entity_id
    @Expose
    private String entity_id;
    @Expose
    private String app_name;//名称
    @Expose
    private String app_icon_url; // 图标

    @Expose
    private String package_name;

    @Expose
    private String file_version;

    @Expose
    private int version_code;

    @Expose
    private String content_type;

    @Expose
    private String app_signature_md5;//签名

    @Expose
    private String file_size;

    @Expose
    private boolean is_cpa;

    @Expose
    private String cpa_url;

    @Expose
    private String app_official_signature_md5; // official re_sign

    /**
     * Content type strings for the two package file formats.
     */
    public final static String FILE_TYPE_APK = "apk";
    public final static String FILE_TYPE_TPK = "tpk";

    /**
     * A null object leaves every field unchanged. Missing string keys become "" through optString.
     */
    protected void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            entity_id = jsonObject.optString("entity_id");
            app_name = jsonObject.optString("app_name");
            app_icon_url = jsonObject.optString("app_icon_url");
            package_name = jsonObject.optString("package_name");
            file_version = jsonObject.optString("file_version");
            // The version code is read as text so that both 12 and "12" parse to 12. Values like
            // "" or "1.2" throw and fall back to 0.
            String versionCode = jsonObject.optString("version_code");
            try {
                version_code = Integer.parseInt(versionCode);
            } catch (Exception e) {
                version_code = 0;
            }
            content_type = jsonObject.optString("content_type");
            app_signature_md5 = jsonObject.optString("app_signature_md5");
            // Goes through the setter, while the other fields are assigned directly; both write
            // the field the same way.
            setOfficialSign(jsonObject.optString("app_official_signature_md5"));
            file_size = jsonObject.optString("file_size");
            // optBoolean gives false when the key is missing or is not a boolean value.
            is_cpa = jsonObject.optBoolean("is_cpa");
            cpa_url = jsonObject.optString("cpa_url");
        }
    }

    public AppInfoBean() {

    }

    /**
     * The app id is the JSON "entity_id".
     */
    public String getAppId() {
        return entity_id;
    }

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getVersionName() {
        return file_version;
    }

    public int getVersionCode() {
        return version_code;
    }

    public String getContentType() {
        return content_type;
    }

    public void setIconCover(String app_icon_url) {
        this.app_icon_url = app_icon_url;
    }

    public String getIconCover() {
        return this.app_icon_url;
    }

    public void setAppId(String appId) {
        this.entity_id = appId;
    }

    public void setVersionName(String versionName) {
        file_version = versionName;
    }

    public void setVersionCode(int versionCode) {
        version_code = versionCode;
    }

    public void setPackageName(String packageName) {
        this.package_name = packageName;
    }

    public void setContentType(String contentType) {
        this.content_type = contentType;
    }

    public String getAppSignature() {
        return app_signature_md5;
    }

    public void setAppSignature(String appSignature) {
        this.app_signature_md5 = appSignature;
    }

    public String getFileSize() {
        return file_size;
    }

    public void setFileSize(String fileSize) {
        this.file_size = fileSize;
    }

    public boolean isCpa() {
        return is_cpa;
    }

    public void setCpa(boolean cpa) {
        is_cpa = cpa;
    }

    public String getCpaUrl() {
        return cpa_url;
    }

    public void setCpaUrl(String cpaUrl) {
        this.cpa_url = cpaUrl;
    }

    public void setOfficialSign(String officialSign) {
        this.app_official_signature_md5 = officialSign;
    }

    public String getOfficialSign() {
        return app_official_signature_md5;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in AppInfoBean(Parcel) field for field, or every
     * later field is read into the wrong member.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entity_id);
        dest.writeString(app_name);
        dest.writeString(app_icon_url);
        dest.writeString(package_name);
        dest.writeString(file_version);
        dest.writeInt(version_code);
        dest.writeString(content_type);
        dest.writeString(app_signature_md5);
        dest.writeString(file_size);
        // The boolean is stored as a byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (is_cpa ? 1 : 0));
        dest.writeString(cpa_url);
        dest.writeString(app_official_signature_md5);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected AppInfoBean(Parcel in) {
        entity_id = in.readString();
        app_name = in.readString();
        app_icon_url = in.readString();
        package_name = in.readString();
        file_version = in.readString();
        version_code = in.readInt();
        content_type = in.readString();
        app_signature_md5 = in.readString();
        file_size = in.readString();
        is_cpa = in.readByte() != 0;
        cpa_url = in.readString();
        app_official_signature_md5 = in.readString();
    }
}
