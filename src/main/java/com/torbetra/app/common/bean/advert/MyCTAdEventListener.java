/*
 * Base listener for the ad SDK's callbacks that only logs each event under the sdksample tag,
 * appending the ad's error message wherever a ZCNative is passed. Subclasses, such as the
 * anonymous one in ListAppAdHelper, override a callback and call super to keep this logging.
 */
package com.torbetra.app.common.bean.advert;

import android.util.Log;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

public class MyCTAdEventListener extends AdEventListener {

    @Override
    public void onReceiveAdSucceed(ZCNative adn) {

        Log.i("sdksample", "==result==" + adn.getErrorsMsg() );
        // 返回成功
    }

    @Override
    public void onReceiveAdVoSucceed(AdsVO adn) {

        Log.i("sdksample", "==adsVO==");
    }

    @Override
    public void onReceiveAdFailed(ZCNative adn) {
        adn.getErrorsMsg();
        Log.i("sdksample", "==result==" + adn.getErrorsMsg());
        // 广告请求失败
    }

    @Override
    public void onLandPageShown(ZCNative zcNative) {
        // 落地页打开
        Log.i("sdksample", "==onLandPageShown==" + zcNative.getErrorsMsg() );
    }

    @Override
    public void onAdClicked(ZCNative adn) {
        Log.i("sdksample", "==onAdClicked==" + adn.getErrorsMsg() );
        // 点击
    }

    @Override
    public void onAdClosed(ZCNative adn) {
        // 关闭
        Log.i("sdksample", "onAdClosed" + adn.getErrorsMsg() );
    }



}
