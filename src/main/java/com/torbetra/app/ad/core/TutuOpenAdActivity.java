/*
 * Full-screen open-ad screen. It reads the launch extras, shows the logo view with the ad view
 * hidden, and closes itself after two seconds unless it finishes earlier. On finish it applies the
 * requested transition and broadcasts OpenAdLauncher.ACTION_OPEN_AD with the passed-through
 * Parcelable and the click flag. Back presses are gated by AdController.canRetry, and destroying
 * the screen releases the AdController singleton.
 */
package com.torbetra.app.ad.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.torbetra.app.advert.util.ResourceUtil;
import com.torbetra.app.ads.common.OpenAdLauncher;

public class TutuOpenAdActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_OBJ = "extra_obj";
    public static final String EXTRA_AD_CODE = "extra_ad_code";
    public static final String EXTRA_UNIT_CODE = "extra_unit_code";
    public static final String EXTRA_CLICK_AD = "extra_click";
    public static final String EXTRA_TUTU_OFFER = "extra_tutu_offer";
    public static final String EXTRA_ENTER_ANIM = "extra_enter_anim";
    public static final String EXTRA_EXIT_ANIM = "extra_exit_anim";

    private Parcelable extraObj;
    private String adPositionCode;
    private String unitId;

    private int exitAnimResId;
    private int enterAnimResId;

    private View openAdView;
    private View openLogoView;

    private FrameLayout adRootView;

    private boolean isClickAd = false;

    private Handler finishHandler;

    /**
     * Missing animation extras default to 0. Views are looked up by resource name through
     * ResourceUtil, and the two visibility calls need both ids in the layout.
     */
    private void getExtraData() {

        extraObj = getIntent().getParcelableExtra(EXTRA_OBJ);
        adPositionCode = getIntent().getStringExtra(EXTRA_AD_CODE);
        unitId = getIntent().getStringExtra(EXTRA_UNIT_CODE);

        exitAnimResId = getIntent().getIntExtra(EXTRA_EXIT_ANIM, 0);
        enterAnimResId = getIntent().getIntExtra(EXTRA_ENTER_ANIM, 0);

        openAdView = findViewById(ResourceUtil.getViewId(getApplicationContext(), "tutu_open_ad_view"));
        openLogoView = findViewById(ResourceUtil.getViewId(getApplicationContext(), "tutu_open_logo_view"));

        adRootView = findViewById(ResourceUtil.getViewId(getApplicationContext(), "tutu_open_ad_root_layout"));
        openAdView.setVisibility(View.GONE);
        openLogoView.setVisibility(View.VISIBLE);

        // 一定时间后自动调用finish
        finishHandler = new Handler();
        // Auto-close fallback; finish and onDestroy clear this Handler so the Runnable cannot run
        // after the screen is gone.
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);

    }

    @Override
    public void finish() {
        if (null != finishHandler) {
            // Clearing pending callbacks first stops the timed Runnable from calling finish a
            // second time, which would send a second broadcast.
            finishHandler.removeCallbacksAndMessages(null);
        }
        super.finish();

        // With the default 0 for either extra, Android uses no animation for that side.
        overridePendingTransition(enterAnimResId, exitAnimResId);

        // Receivers get the Parcelable the launcher passed in, plus whether the ad was clicked.
        Intent data = new Intent();
        if (null != extraObj) {
            data.putExtra(EXTRA_OBJ, extraObj);
        }
        data.putExtra(EXTRA_CLICK_AD, isClickAd);

        data.setAction(OpenAdLauncher.ACTION_OPEN_AD);
        sendBroadcast(data);
    }

    @Override
    public int getLayoutID() {
        return ResourceUtil.getLayoutId(this, "tutu_open_ad_layout");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getExtraData();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored whenever canRetry is false, for example while the countdown started by
        // startCountdown runs.
        if (AdController.getInstance()
                .canRetry()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != finishHandler) {
            finishHandler.removeCallbacksAndMessages(null);
        }

        // Drops the controller singleton so the next open ad starts with fresh state.
        AdController.getInstance()
                .release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen clears the click flag sent in the finish broadcast.
        isClickAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }
}
