/*
 * Supplies a native-ad row for a recycler list. The constructor initialises the ad SDK for a unit
 * id, sends consent and keeps the activity only weakly. Each onBind hides the row, requests a
 * native ad with that activity, and fills and shows the row only when the ad arrives. Rows are
 * recycled, so each bind stamps the root view with a fresh token that the callback checks before
 * it touches any view.
 */
package com.torbetra.app.common.bean.advert;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.R;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.utils.ZCLog;

import java.lang.ref.WeakReference;

public class ListAppAdHelper implements ListItem {

    /**
     * Weak, so the helper does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    private WeakReference<Activity> weakReference;

    /**
     * Holds the last native ad that passed the token check in any bind; the assignment below shows
     * ZCNative is assignable to View.
     */
    private View tutuAppAdView;

    private String adPositionCode;
    private String unitId;

    public ListAppAdHelper(Activity context, String adPositionCode, String unitId) {
        this.unitId = unitId;
        ZcoupSDK.initialize(context, unitId);
        // Consent is sent as granted under the GDPR label; both result callbacks are empty, so
        // neither outcome changes anything here.
        ZcoupSDK.uploadConsent(context, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataFailed(String errorCode) {
            }

            @Override
            public void onGetDataSucceed(byte[] bytes) {
            }
        });
        this.adPositionCode = adPositionCode;
        weakReference = new WeakReference<>(context);
    }

    public void load() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {

    }

    @Override
    public int getItemLayoutId() {

        return R.layout.tutu_app_ad_layout;
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
        RelativeLayout adRootView = (RelativeLayout) viewHolder.getConvertView();
        // The row stays hidden until an ad is received, so a recycled row does not show a previous
        // ad's content while the request is pending.
        adRootView.setVisibility(View.GONE);
        // A new object is made for each bind, and the callback compares it by identity, so only
        // the most recent bind of this root can fill it. The download button's id serves only as
        // the tag key.
        final Object bindToken = new Object();
        adRootView.setTag(R.id.tutu_list_app_ad_download_btn, bindToken);
        ImageView adImageView = viewHolder.getView(R.id.tutu_list_app_ad_image);
        ImageView iconView = viewHolder.getView(R.id.tutu_list_app_ad_icon);
        TextView adTitleView = viewHolder.getView(R.id.tutu_list_app_ad_title);
        TextView adDescView = viewHolder.getView(R.id.tutu_list_app_ad_desc);
        Button download = viewHolder.getView(R.id.tutu_list_app_ad_download_btn);

        ZcoupSDK.getNativeAd(unitId, weakReference.get(), new MyCTAdEventListener() {
            @Override
            public void onReceiveAdSucceed(ZCNative zcNative) {
                // A null ad, or a row that was bound again since this request, leaves the row as it is.
                if (zcNative == null || adRootView.getTag(R.id.tutu_list_app_ad_download_btn) != bindToken) {
                    return;
                }
                try {
                    adRootView.setVisibility(View.VISIBLE);
                    tutuAppAdView = zcNative;
                    // A native ad of any other type fails this cast; the catch below logs it and
                    // leaves the row visible but unfilled.
                    ZCAdvanceNative zcc = (ZCAdvanceNative) zcNative;
                    Glide.with(weakReference.get()).load(zcc.getIconUrl()).into(iconView);
                    Glide.with(weakReference.get()).load(zcc.getImageUrl()).into(adImageView);
                    adTitleView.setText(zcc.getTitle());
                    adDescView.setText(zcc.getDesc());
                    download.setText(zcc.getButtonStr());
                    // ZCAdvanceVideo ZCAdvanceImage ZCAdvanceNative 展示时必须注册
                    zcc.registeADClickArea(adRootView);
                    ZCLog.e("onReceiveAdSucceed");
                    super.onReceiveAdSucceed(zcNative);
                } catch (Exception e) {
                    Log.e("TAG", "onReceiveAdSucceed: " + e.getMessage());
                }


            }
        });
    }
}
