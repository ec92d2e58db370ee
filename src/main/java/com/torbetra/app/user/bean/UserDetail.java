/*
 * Holds a user's full profile as the server returns it, filled in one pass by populateFromJson
 * from an org.json object and then read through getters. populateFromJson sets all twenty-five
 * fields, so calling it again replaces every earlier value. After it runs, string fields are never
 * null: a missing string key becomes "" and a missing number key becomes 0.
 */
package com.torbetra.app.user.bean;

import org.json.JSONObject;

public class UserDetail {
    private String userName;
    /**
     * Derived rather than copied: true only when userSignInToday is exactly 1.
     */
    private boolean signedInToday;
    private int tubi;
    private int score;
    private int vipLevel;
    private String tutuName;
    private String tutuUid;
    private String userIcon;
    private String bphoneCode;
    private String bindPhoneNumber;
    private String birthday;
    private String birthMonth;
    private String birthYear;
    /**
     * The 0 initializer only matters before populateFromJson runs, because that method writes
     * optInt's default of 0 over it anyway.
     */
    private int canModifyUsername = 0;
    private String city;
    private String country;
    private String education;
    private String email;
    /**
     * Stored as an int, unlike the String gender in UserProfile.
     */
    private int gender;
    private int hasPwd;
    private String industry;
    private String loginCookie;
    private String openId;
    private String province;
    private String saftyLevel;

    /**
     * Fields stay null, 0 or false until populateFromJson or the setters fill them.
     */
    public UserDetail() {
    }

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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasPwd(int hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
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

    public void setScore(int score) {
        this.score = score;
    }

    public void setSignedInToday(boolean signedInToday) {
        this.signedInToday = signedInToday;
    }

    public void setTubi(int tubi) {
        this.tubi = tubi;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Every key is read with optString or optInt, so a missing key does not throw, but a null JSON
     * object does. Most keys are lowercase or snake_case. userSignInToday, vipLevel and
     * canModifyUsername are camelCase, and each spelling must match the server exactly.
     */
    public void populateFromJson(JSONObject userDetail) {
        setUserName(userDetail.optString("user_name"));
        // Any other value counts as not signed in. For example, 2 and a missing key both give
        // false.
        setSignedInToday(userDetail.optInt("userSignInToday",0) == 1);
        setTubi(userDetail.optInt("tubi"));
        setScore(userDetail.optInt("score"));
        setVipLevel(userDetail.optInt("vipLevel"));
        setTutuName(userDetail.optString("tutu_name"));
        setTutuUid(userDetail.optString("tutu_uid"));
        // 存储绑定的手机号码
        setBindPhoneNumber(userDetail.optString("bindphonenumber"));
        // 存储绑定的手机号码区域
        setBphoneCode(userDetail.optString("bphonecode"));
        setEmail(userDetail.optString("email"));
        setGender(userDetail.optInt("gender",0));
        setBirthYear(userDetail.optString("birthyear"));
        setBirthMonth(userDetail.optString("birthmonth"));
        setBirthday(userDetail.optString("birthday"));
        setCountry(userDetail.optString("country"));
        setProvince(userDetail.optString("province"));
        setCity(userDetail.optString("city"));
        setEducation(userDetail.optString("education"));
        setIndustry(userDetail.optString("industry"));
        setOpenId(userDetail.optString("open_id"));
        // Kept as the raw integer from haspwd, not turned into a boolean the way userSignInToday
        // is.
        setHasPwd(userDetail.optInt("haspwd"));
        setLoginCookie(userDetail.optString("logincookie"));
        setSaftyLevel(userDetail.optString("saftylevel"));
        // Prefers user_icon whenever that key is present, even if its value is an empty string.
        // Only when it is absent does usericon supply the icon, and if both are absent the icon is
        // "".
        if (userDetail.has("user_icon")){
            setUserIcon(userDetail.optString("user_icon"));
        }else {
            setUserIcon(userDetail.optString("usericon"));
        }
        setCanModifyUsername(userDetail.optInt("canModifyUsername"));
    }

    public String getBphoneCode() {
        return bphoneCode;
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

    public int getGender() {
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

    public int getScore() {
        return score;
    }

    public int getTubi() {
        return tubi;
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

    public String getUserName() {
        return userName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isSignedInToday() {
        return signedInToday;
    }
}
