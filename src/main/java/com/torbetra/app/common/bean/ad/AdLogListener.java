/*
 * Ad event listener that writes each SDK callback to the log under the tag "sdksample". The
 * ZCNative callbacks append the argument's error message. Subclasses override single callbacks and
 * call super to keep the log line.
 */
package com.torbetra.app.common.bean.ad;

import android.util.Log;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

public class AdLogListener extends AdEventListener {
    @Override
    public void onAdClicked(ZCNative zcAdErrors) {
        // Each ZCNative callback calls getErrorsMsg on its argument, so callers must pass a
        // non-null object.
        Log.i("sdksample", "==onAdClicked==" + zcAdErrors.getErrorsMsg());

    }

    @Override
    public void onAdClosed(ZCNative zcAdErrors) {
        Log.i("sdksample", "onAdClosed" + zcAdErrors.getErrorsMsg());
    }

    @Override
    public void onLandPageShown(ZCNative zcAdErrors) {
        Log.i("sdksample", "==onLandPageShown==" + zcAdErrors.getErrorsMsg());

    }

    @Override
    public void onReceiveAdFailed(ZCNative zcAdErrors) {
        String errMsg = zcAdErrors.getErrorsMsg();
        Log.i("sdksample", "==result==" + zcAdErrors.getErrorsMsg());
    }

    @Override
    public void onReceiveAdSucceed(ZCNative zcAdErrors) {
        Log.i("sdksample", "==result==" + zcAdErrors.getErrorsMsg());
    }

    @Override
    public void onReceiveAdVoSucceed(AdsVO adsVO) {
        Log.i("sdksample", "==adsVO==");
    }
}
