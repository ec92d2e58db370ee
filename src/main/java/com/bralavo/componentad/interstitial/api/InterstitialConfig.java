/*
 * Holds the interstitial's display options: where the ad-choice view goes, the title, description
 * and button colors, and a background resource. The options can be passed through a Parcel.
 * writeToParcel and createFromParcel handle the six ints in the same order, and any new field has
 * to be added to both at the same position. The activity reads these values and treats 0 as not
 * set.
 */
package com.bralavo.componentad.interstitial.api;

import android.os.Parcel;
import android.os.Parcelable;

public class InterstitialConfig implements Parcelable {
    private int adChoiceType;

    private int titleTextColor;
    private int descTextColor;
    private int buttonBgColor;
    private int buttonTextColor;
    /**
     * Holds a drawable resource id. The color fields also hold resource ids, not ARGB values,
     * because the activity resolves them with getResources().getColor.
     */
    private int backgroundRes;

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel, since Parcel values
        // are read back strictly in sequence.
        dest.writeInt(adChoiceType);
        dest.writeInt(titleTextColor);
        dest.writeInt(descTextColor);
        dest.writeInt(buttonBgColor);
        dest.writeInt(buttonTextColor);
        dest.writeInt(backgroundRes);
    }

    public void setAdChoiceType(int adChoiceType) {
        this.adChoiceType = adChoiceType;
    }

    public int getAdChoiceType() {
        return adChoiceType;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public int getDescTextColor() {
        return descTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setDescTextColor(int descTextColor) {
        this.descTextColor = descTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public static final Creator<InterstitialConfig> CREATOR = new Creator() {

        @Override
        public InterstitialConfig createFromParcel(Parcel in) {
            // Builds a config and reads the fields back in exactly the order writeToParcel wrote
            // them.
            InterstitialConfig config = new InterstitialConfig();
            config.adChoiceType = in.readInt();
            config.titleTextColor = in.readInt();
            config.descTextColor = in.readInt();
            config.buttonBgColor = in.readInt();
            config.buttonTextColor = in.readInt();
            config.backgroundRes = in.readInt();
            return config;
        }


        @Override
        public InterstitialConfig[] newArray(int size) {
            return new InterstitialConfig[size];
        }
    };
}
