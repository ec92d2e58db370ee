package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldato.droid.tutu.R;
import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.StringUtils;

/**
 * Shows a web page inside the app (specials and banners whose link opens here). Links the page
 * follows stay in the view; back steps through the page history before it closes the screen.
 */
public class TutuWebActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";

    private WebView webView;

    public static void startTutuWebActivity(Activity activity, String url) {
        if (activity == null || StringUtils.isEmpty(url)) return;
        Intent intent = new Intent(activity, TutuWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.tutu_base_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
