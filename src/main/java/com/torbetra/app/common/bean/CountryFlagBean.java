/*
 * Holds one country entry (dial code, name, flag URL and a sort key) parsed from JSON, together
 * with its list position and grouping data, and carries all seven fields through a Parcel.
 * setCountryNum derives section from the first character of countryNum. firstSection changes only
 * through setFirstSection or a parcel. writeToParcel and the Parcel constructor use the same field
 * order.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

/**
 * @define : 国家区域编码
 */
public class CountryFlagBean implements Parcelable {

    /**
     * 列表操作中使用
     */
    private int position;

    /**
     * 区号 如: 86
     */
    private String areaCode;
    /**
     * 国家名称
     */
    private String countryName;
    /**
     * 国旗
     */
    private String nationalFlag;
    /**
     * Sort key whose first character becomes section; formatJson reads it from the "countryNum"
     * key.
     */
    private String countryNum;
    /**
     * 第一个字母
     */
    private int section;

    /**
     * 该分组第一项的位置
     */
    private int firstSection;

    public CountryFlagBean() {
    }

    /**
     * json must be non-null, and position is stored as the list position. firstSection is not set here
     * and stays 0 until setFirstSection is called.
     */
    public void formatJson(int position, JSONObject json) {
        // There is no null check here, so a null json throws NullPointerException at the first
        // optString call.
        setPosition(position);
        setAreaCode(json.optString("phone_code"));
        setCountryName(json.optString("name"));
        setCountryNum(json.optString("countryNum"));
        setNationalFlag(json.optString("icon"));
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public int getFirstSection() {
        return firstSection;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public int getPosition() {
        return position;
    }

    public int getSection() {
        return section;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNum(String countryNum) {
        this.countryNum = countryNum;
        // section gets the character code of the first character, for example "Bz" gives 'B' = 66.
        // A key of one character, such as "A", or an empty key leaves section at its earlier
        // value, which is 0 on a new object.
        if (!StringUtils.isEmpty(countryNum) && countryNum.length() > 1) {
            setSection(countryNum.substring(0, 1).charAt(0));
        }
    }

    public void setFirstSection(int firstSection) {
        this.firstSection = firstSection;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSection(int section) {
        this.section = section;
    }

    /**
     * Fields are assigned directly instead of through setCountryNum, so section is restored as it
     * was saved rather than being worked out again.
     */
    protected CountryFlagBean(Parcel in) {
        position = in.readInt();
        areaCode = in.readString();
        countryName = in.readString();
        nationalFlag = in.readString();
        countryNum = in.readString();
        section = in.readInt();
        firstSection = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(areaCode);
        dest.writeString(countryName);
        dest.writeString(nationalFlag);
        dest.writeString(countryNum);
        dest.writeInt(section);
        dest.writeInt(firstSection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Parcel rebuild a CountryFlagBean through the protected constructor; newArray returns
     * an array of null slots of the given size.
     */
    public static final Creator<CountryFlagBean> CREATOR = new Creator<CountryFlagBean>() {
        @Override
        public CountryFlagBean createFromParcel(Parcel in) {
            return new CountryFlagBean(in);
        }

        @Override
        public CountryFlagBean[] newArray(int size) {
            return new CountryFlagBean[size];
        }
    };
}
