/*
 * Gson mapping of a user profile response. Each @SerializedName ties a field to the server's key,
 * and any key absent from the JSON leaves the field at its Java default: null, 0 or false. It
 * covers much of the same data as UserDetail, but Gson parses it declaratively instead of by hand,
 * and some fields differ in type or source key, as noted on them.
 */
package com.torbetra.app.user.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson uses, so any field initializer added
 * here would run before the JSON values are applied.
 */
public class UserProfile {
    /**
     * Read from logincookie, the same key that UserDetail reads by hand.
     */
    @SerializedName("logincookie")
    private String loginCookie;
    @SerializedName("tutu_name")
    private String tutuName;
    @SerializedName("tutu_uid")
    private String tutuUid;
    /**
     * Only the usericon key is read here, whereas UserDetail also accepts user_icon.
     */
    @SerializedName("usericon")
    private String userIcon;
    @SerializedName("open_id")
    private String openId;
    /**
     * The key is spelled saftylevel, as in UserDetail. Correcting the spelling here alone would
     * stop Gson filling this field.
     */
    @SerializedName("saftylevel")
    private String saftyLevel;
    @SerializedName("birthyear")
    private String birthYear;
    @SerializedName("birthmonth")
    private String birthMonth;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("bindphonenumber")
    private String bindPhoneNumber;
    @SerializedName("bphonecode")
    private String bphoneCode;
    @SerializedName("email")
    private String email;
    /**
     * A String here, whereas UserDetail keeps gender as an int. Gson turns a numeric JSON value
     * into its text, so 1 arrives as "1".
     */
    @SerializedName("gender")
    private String gender;
    @SerializedName("country")
    private String country;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("education")
    private String education;
    @SerializedName("industry")
    private String industry;
    /**
     * Unlike most keys here, canModifyUsername is camelCase and must be spelled that way in the
     * JSON.
     */
    @SerializedName("canModifyUsername")
    private int canModifyUsername;
    /**
     * Filled from is_vip as a JSON boolean. A missing key leaves false.
     */
    @SerializedName("is_vip")
    private boolean vip;
    /**
     * Read as an int from vip_expire_date, so it must be a whole JSON number. A missing key gives
     * 0.
     */
    @SerializedName("vip_expire_date")
    private int vipExpireDate;

    /**
     * Kept as the raw integer from haspwd rather than as a boolean.
     */
    @SerializedName("haspwd")
    private int hasPwd;

    public void setBphoneCode(String bphoneCode) {
        this.bphoneCode = bphoneCode;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public void setCanModifyUsername(int canModifyUsername) {
        this.canModifyUsername = canModifyUsername;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSaftyLevel(String saftyLevel) {
        this.saftyLevel = saftyLevel;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setVipExpireDate(int vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getBphoneCode() {
        return bphoneCode;
    }

    public int getCanModifyUsername() {
        return canModifyUsername;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getHasPwd() {
        return hasPwd;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public String getOpenId() {
        return openId;
    }

    public String getProvince() {
        return province;
    }

    public String getSaftyLevel() {
        return saftyLevel;
    }

    public String getTutuName() {
        return tutuName;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getVipExpireDate() {
        return vipExpireDate;
    }

    public boolean isVip() {
        return vip;
    }
}
