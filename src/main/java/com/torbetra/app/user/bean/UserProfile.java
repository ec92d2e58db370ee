package com.torbetra.app.user.bean;

import a.d.c.z.c_2;

/**
 * Neither Serializable nor Parcelable. Its annotation strings match keys that
 * UserDetail.populateFromJson reads ("logincookie", "usericon", "bindphonenumber", "haspwd").
 * "usericon" differs from the "user_icon" used in TutuAccountInfo.formatAccount.
 */
public class UserProfile {
    @c_2("logincookie")
    private String loginCookie;
    @c_2("tutu_name")
    private String tutuName;
    @c_2("tutu_uid")
    private String tutuUid;
    @c_2("usericon")
    private String userIcon;
    @c_2("open_id")
    private String openId;
    @c_2("saftylevel")
    private String saftyLevel;
    @c_2("birthyear")
    private String birthYear;
    @c_2("birthmonth")
    private String birthMonth;
    @c_2("birthday")
    private String birthday;
    @c_2("bindphonenumber")
    private String bindPhoneNumber;
    @c_2("bphonecode")
    private String bphoneCode;
    @c_2("email")
    private String email;
    /**
     * A String here but an int in UserDetail, so copying between them needs a conversion.
     */
    @c_2("gender")
    private String gender;
    @c_2("country")
    private String country;
    @c_2("province")
    private String province;
    @c_2("city")
    private String city;
    @c_2("education")
    private String education;
    @c_2("industry")
    private String industry;
    /**
     * canModifyUsername and hasPwd are int flags while vip is a boolean. Unset ints stay 0 and vip
     * stays false.
     */
    @c_2("canModifyUsername")
    private int canModifyUsername;
    @c_2("is_vip")
    private boolean vip;
    /**
     * An int, like VipPayBean.expiredDate, so it holds at most 2147483647.
     */
    @c_2("vip_expire_date")
    private int vipExpireDate;

    @c_2("haspwd")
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
