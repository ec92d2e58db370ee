/*
 * Constructing the item initializes ZcoupSDK with the app key, uploads consent, and keeps the
 * activity only through a weak reference. Each bind hides the row, tags it with a fresh token, and
 * then either replays the cached ad into a listener or requests a new ad. The listener fills and
 * shows the row only while the row's tag still holds its own token, so a late response meant for a
 * recycled row is ignored. The first ad delivered is cached in adView and reused on later binds.
 */
package com.torbetra.app.common.bean.ad;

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

/**
 * List row that requests a native ad from ZcoupSDK on first bind and fills the row layout with the
 * ad's icon, image, title, description and button text.
 */
public class NativeAdItem implements ListItem {

    private String appKey;
    private String channel;
    private View adView;
    private WeakReference<Activity> activityRef;

    public NativeAdItem(Activity activity, String channel, String key) {
        super();
        // The SDK is initialized with the key before the consent upload and before any getNativeAd
        // call made from onBind.
        ZcoupSDK.initialize(activity, key);
        this.appKey = key;
        // Both consent callbacks are empty, so the outcome of the upload is ignored.
        ZcoupSDK.uploadConsent(activity, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] bytes) {
            }

            @Override
            public void onGetDataFailed(String errorMessage) {
            }
        });
        this.channel = channel;
        // activityRef.get() returns null once the activity has been collected, and that value goes
        // to Glide and getNativeAd.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onBind(ViewHolder holder) {
        RelativeLayout view = (RelativeLayout) holder.getConvertView();
        // The row stays hidden until an ad is applied, so a bind with no ad shows nothing.
        view.setVisibility(View.GONE);
        ImageView image = holder.getView(R.id.tutu_list_app_ad_image);
        ImageView icon = holder.getView(R.id.tutu_list_app_ad_icon);
        TextView title = holder.getView(R.id.tutu_list_app_ad_title);
        TextView desc = holder.getView(R.id.tutu_list_app_ad_desc);
        Button button = holder.getView(R.id.tutu_list_app_ad_download_btn);
        // The token is a new object on every bind, and the check below compares it by identity.
        // For example, bind A sets t1 and starts a request, then the row is rebound and tagged t2.
        // When A's ad arrives, getTag returns t2, which is not t1, so A returns without touching
        // the row.
        final Object token = new Object();
        view.setTag(R.id.tutu_list_app_ad_download_btn, token);
        AdLogListener listener = new AdLogListener() {
            @Override
            public void onReceiveAdSucceed(final ZCNative nativeAdvance) {
                if (nativeAdvance == null || view.getTag(R.id.tutu_list_app_ad_download_btn) != token) {
                    return;
                }
                try {
                    view.setVisibility(View.VISIBLE);
                    // The ad is cached before the cast and loads. If any of them throws, the row
                    // is already visible and the exception is only logged.
                    adView = nativeAdvance;
                    ZCAdvanceNative zcAdvanceNative = (ZCAdvanceNative) nativeAdvance;
                    Glide.with(activityRef.get())
                            .load(zcAdvanceNative.getIconUrl())
                            .into(icon);
                    Glide.with(activityRef.get())
                            .load(zcAdvanceNative.getImageUrl())
                            .into(image);
                    title.setText(zcAdvanceNative.getTitle());
                    desc.setText(zcAdvanceNative.getDesc());
                    button.setText(zcAdvanceNative.getButtonStr());
                    // The whole row is registered as the ad's click area, not just the button.
                    zcAdvanceNative.registeADClickArea(view);
                    ZCLog.e("onReceiveAdSucceed");
                    super.onReceiveAdSucceed(nativeAdvance);
                } catch (Exception e) {
                    Log.e("TAG", "onReceiveAdSucceed: " + e.getMessage());
                }
            }
        };
        // adView starts as null, which fails instanceof, so the first bind requests an ad. Later
        // binds replay the cached ad synchronously, and the token check passes because the tag was
        // just set.
        if (adView instanceof ZCNative) {
            listener.onReceiveAdSucceed((ZCNative) adView);
        } else {
            ZcoupSDK.getNativeAd(appKey, activityRef.get(), listener);
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_ad_layout;
    }

}
