/*
 * Holds banner styling as seven ints: two switches and five Android resource ids (four colors and
 * one background drawable) that BannerAdView resolves when binding. BannerAdView treats a zero in
 * any id field as unset and replaces it with its default. The class can be written to a Parcel and
 * rebuilt from one, and writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.bralavo.componentad.banner.api;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerConfig implements Parcelable {

	/**
	 * BannerAdView compares the two switches with Constants.SWITCH_OFF to hide the ad-choice icon
	 * and the close button.
	 */
	private int choiceSwitch;
	/**
	 * The color fields hold resource ids passed to getColor, not color values.
	 */
	private int titleColor;
	private int descColor;
	private int buttonBgColor;
	private int buttonTextColor;
	private int closeSwitch;
	private int mainBackground;

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public int getCloseSwitch() {
		return closeSwitch;
	}

	public int getMainBackground() {
		return mainBackground;
	}

	/**
	 * The write order must match the read order in createFromParcel; a new field has to be added
	 * to both at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(choiceSwitch);
		dest.writeInt(titleColor);
		dest.writeInt(descColor);
		dest.writeInt(buttonBgColor);
		dest.writeInt(buttonTextColor);
		dest.writeInt(closeSwitch);
		dest.writeInt(mainBackground);
	}

	public static final Creator<BannerConfig> CREATOR = new Creator<BannerConfig>() {
		@Override
		public BannerConfig createFromParcel(Parcel in) {
			BannerConfig banner = new BannerConfig();
			banner.setChoiceSwitch(in.readInt());
			banner.setTitleColor(in.readInt());
			banner.setDescColor(in.readInt());
			banner.setButtonBgColor(in.readInt());
			banner.setButtonTextColor(in.readInt());
			banner.setCloseSwitch(in.readInt());
			banner.setMainBackground(in.readInt());
			return banner;
		}

		@Override
		public BannerConfig[] newArray(int size) {
			return new BannerConfig[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because only plain ints are written, with no file descriptors.
		return 0;
	}

	public void setChoiceSwitch(int choiceSwitch) {
		this.choiceSwitch = choiceSwitch;
	}

	public int getChoiceSwitch() {
		return choiceSwitch;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setButtonBgColor(int buttonBgColor) {
		this.buttonBgColor = buttonBgColor;
	}

	public int getDescColor() {
		return descColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getButtonBgColor() {
		return buttonBgColor;
	}

	public void setDescColor(int descColor) {
		this.descColor = descColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public void setCloseSwitch(int closeSwitch) {
		this.closeSwitch = closeSwitch;
	}

	public void setMainBackground(int mainBackground) {
		this.mainBackground = mainBackground;
	}

}
