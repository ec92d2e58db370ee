/*
 * Stand-in for the CloudTech ad SDK's CTAdvanceNative: the fields of a loaded native ad. The
 * stand-in CTService never loads one.
 */
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.vo.AdsNativeVO;

public class CTAdvanceNative extends CTNative {

    private AdsNativeVO nativeVO;
    private CTAdEventListener secondListener;

    public CTAdvanceNative(Context context) {
    }

    public void setNativeVO(AdsNativeVO nativeVO) {
        this.nativeVO = nativeVO;
    }

    public void setSecondAdEventListener(CTAdEventListener listener) {
        this.secondListener = listener;
    }

    public void registeADClickArea(View view) {
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getRate() {
        return null;
    }
}
