/*
 * Stores one signed-in account in three forms: a row of the xUtils table tutu_user through the
 * @Table and @Column mappings, an Android Parcelable passed between components or processes, and
 * the target of formatAccount, which copies a server JSON user object into it. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * carries no field names. id, isSelected and addTime are not touched by formatAccount.
 */
package com.torbetra.app.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.log.AppLog;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tutu_user")
public class TutuAccountInfo implements Parcelable {
    /**
     * Primary key column. isId makes xUtils treat this field as the row id, and it is the only
     * field here with neither a getter nor a setter.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "user_name")
    private String userName;
    @Column(name = "feng_uid")
    private String fengUid;
    @Column(name = "feng_openid")
    private String fengOpenId;
    @Column(name = "tutu_uid")
    private String tutuUid;
    @Column(name = "tutu_name")
    private String tutuName;
    @Column(name = "login_cookie")
    private String loginCookie;
    @Column(name = "access_token")
    private String accessToken;
    @Column(name = "user_icon")
    private String userIcon;
    @Column(name = "is_select")
    private boolean isSelected;
    /**
     * 存储绑定的手机之类的
     */
    @Column(name = "phone_number")
    private String phoneNumber;
    /**
     * 存储添加时间
     */
    @Column(name = "add_time")
    private long addTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, nine strings, the selection
     * byte, the phone number, then addTime. Adding a field to one method but not the other shifts
     * every later read.
     */
    protected TutuAccountInfo(Parcel in) {
        id = in.readLong();
        userId = in.readString();
        userName = in.readString();
        fengUid = in.readString();
        fengOpenId = in.readString();
        tutuUid = in.readString();
        tutuName = in.readString();
        loginCookie = in.readString();
        accessToken = in.readString();
        userIcon = in.readString();
        // The boolean travels as a byte, and any non-zero value means selected.
        isSelected = Byte.valueOf(in.readByte()) != 0;
        phoneNumber = in.readString();
        addTime = in.readLong();
    }

    /**
     * Required by the Parcelable contract. The proxy in TutuUserInterface also calls
     * createFromParcel directly to rebuild a returned account.
     */
    public static final Creator<TutuAccountInfo> CREATOR = new Creator<TutuAccountInfo>() {
        @Override
        public TutuAccountInfo createFromParcel(Parcel in) {
            return new TutuAccountInfo(in);
        }

        @Override
        public TutuAccountInfo[] newArray(int size) {
            return new TutuAccountInfo[size];
        }
    };

    /**
     * Creates an empty account whose fields are then filled by formatAccount or the setters.
     */
    public TutuAccountInfo(){

    }

    /**
     * Copies ten fields from a server user object. optString yields an empty string for a missing
     * key, so absent values become "" rather than null, and an existing value is overwritten with
     * "". Some JSON keys differ from the column names: feng_open_id feeds feng_openid, logincookie
     * feeds login_cookie, and bindphonenumber feeds phone_number.
     */
    public void formatAccount(JSONObject userObject){
        setUserId(userObject.optString("user_id"));
        setUserName(userObject.optString("user_name"));
        setFengUid(userObject.optString("feng_uid"));
        setFengOpenId(userObject.optString("feng_open_id"));
        setTutuUid(userObject.optString("tutu_uid"));
        setTutuName(userObject.optString("tutu_name"));
        setLoginCookie(userObject.optString("logincookie"));
        setAccessToken(userObject.optString("access_token"));
        setUserIcon(userObject.optString("user_icon"));
        setPhoneNumber(userObject.optString("bindphonenumber"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getFengOpenId() {
        return fengOpenId;
    }

    public String getFengUid() {
        return fengUid;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the identifying fields and addTime as one line through AppLog.error.
     */
    public void printlnUserInfo(){
        // login cookie and access token are left out of the log
        AppLog.error("userId:" + getUserId() + "  userName:" + getUserName() + "  fengUid:" + getFengUid() +
                "  fengOpenId:" + getFengOpenId() +
                "  tutuUid:" + getTutuUid() +
                "  tutuName:" + getTutuName() +
                "  userIcon:" + getUserIcon() +
                "  addTime:" + addTime);

    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setFengOpenId(String fengOpenId) {
        this.fengOpenId = fengOpenId;
    }

    public void setFengUid(String fengUid) {
        this.fengUid = fengUid;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(fengUid);
        parcel.writeString(fengOpenId);
        parcel.writeString(tutuUid);
        parcel.writeString(tutuName);
        parcel.writeString(loginCookie);
        parcel.writeString(accessToken);
        parcel.writeString(userIcon);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeString(phoneNumber);
        parcel.writeLong(addTime);
    }
}
