/*
 * Runs the ZXing capture screen with its base context passed through AppUtils.updateContextLocale
 * before attaching.
 */
package com.torbetra.market.activity;

import android.content.Context;

import com.welvelor.android.util.AppUtils;
import com.google.zxing.client.android.CaptureActivity;

public class TutuCaptureActivity extends CaptureActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.updateContextLocale(newBase));
    }
}
