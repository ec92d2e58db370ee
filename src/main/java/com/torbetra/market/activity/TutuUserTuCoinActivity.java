/*
 * Shows a web recharge page in a WebView and lets that page send the user back to the app.
 * initView creates the loading-dialog manager, then setWebViewApi sets the base address, a marker
 * header and the lang and version query parameters, and a data parameter is added before startLoad
 * runs. startLoad configures the WebView, installs the alert, loading-dialog and JavaScript bridge
 * hooks, and loads the address after getRequestUrl adds a signed code. Back navigation walks the
 * page history before closing the activity.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.core.AppSession;
import com.torbetra.app.ui.dialog.DialogManager;

import java.util.HashMap;

public class TutuUserTuCoinActivity extends BaseActivity implements View.OnClickListener{

    private DialogManager dialogFactory;

    private WebView tuCoinWebView;
    /**
     * Parameters are appended as "&key=value", so the base address has to carry its own query
     * start.
     */
    private String tuCoinUrl;
    /**
     * Stays null unless setWebViewApi got a non-empty address, and startLoad uses that to choose
     * which loadUrl call to make.
     */
    private HashMap<String, String> headerHashMap;

    /**
     * The hardware back key and the toolbar back button both come here, so the activity only
     * closes once the WebView has no earlier page.
     */
    private void backPressed(){
        if(tuCoinWebView.canGoBack()){
            tuCoinWebView.goBack();
        }else{
            finish();
        }
    }

    private String getRequestUrl() {
        // The signature is built from the app key, user id and selected access token, and an empty
        // result leaves the code parameter off. For example, with base
        // "...&lang=en&version=30&data=X" and a signature S, the request ends "...&data=X&code=S".
        String urlSign = RequestSigner.buildRequestBody(AppSession.getInstance().getAppKey(), AccountManager.getInstance().getUserId(), AccountManager.getInstance().getSelectedAccessToken());
        return com.torbetra.app.api.TutuBaseApi.pointAtServer(StringUtils.isEmpty(urlSign) ? tuCoinUrl : tuCoinUrl + "&code=" + urlSign);
    }

    private void setWebViewClient(){
        // The page reaches this bridge as TutuApp, and only methods marked @JavascriptInterface
        // can be called.
        tuCoinWebView.addJavascriptInterface(new WebAppBridge(), "TutuApp");

        tuCoinWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TutuUserTuCoinActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                // Returning true means this code handles the alert, and because the dialog can't
                // be cancelled the page's script waits until OK calls confirm.
                return true;
            }
        });

        tuCoinWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pagerLoaderFinish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading dialog, and a finish or either error callback
                // dismisses it, so dialogFactory has to exist before loading, which initView does
                // by creating it first.
                pagerLoaderStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                pagerLoaderFinish();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                pagerLoaderFinish();
            }
        });
    }

    public static void startUserTuCoinActivity(Activity activity){
        activity.startActivity(new Intent(activity, TutuUserTuCoinActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected void addHeader (String key,String value) {
        if (headerHashMap == null) {
            headerHashMap = new HashMap<>();
        }
        headerHashMap.put(key, value);
    }

    /**
     * Does nothing until tuCoinUrl is set, so calls made before setWebViewApi are dropped, and it
     * always returns null.
     */
    protected String addUrlParams (String key,String value) {
        if(!StringUtils.isEmpty(tuCoinUrl)){
            tuCoinUrl += "&"+key+ "=" +value;
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the slide that startUserTuCoinActivity plays, for every way of closing: back
        // key, toolbar or page bridge.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dialogFactory = new DialogManager(getSupportFragmentManager());

        findViewById(R.id.tutu_user_coin_widget_back).setOnClickListener(this);
        tuCoinWebView = findViewById(R.id.tutu_base_web_view);

        setWebViewApi("https://act.vendor.example/meet/index.php?r=store/recharge/androidVoucherCenter/index");
        // This order gives base&lang=..&version=..&data=..; calling addUrlParams before
        // setWebViewApi would lose the data parameter.
        addUrlParams("data", TutuApi.getInstance().getBaseUrl());
        startLoad();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tutu_user_coin_widget_back){
            backPressed();
        }
    }

    protected void pagerLoaderFinish() {
        dialogFactory.dismissLoadingDialog();
    }

    protected void pagerLoaderStart() {
        dialogFactory.showLoadingDialog(null, false);
    }

    protected void setWebViewApi (String url) {
        if(!StringUtils.isEmpty(url)){
            tuCoinUrl = url;
            addHeader("TutuApp", "Android/3.0");
            addUrlParams("lang", BrowserUtils.getLanguage(getApplicationContext()));
            addUrlParams("version", DeviceInfo.getInstance().getVersionCode()+"");
        }
    }

    protected void startLoad () {
        WebSettings webSettings = tuCoinWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Carries the same marker that setWebViewApi puts in the TutuApp request header.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";TutuApp:Android/3.0");

        setWebViewClient();
        // the signed code is left out of the log
        AppLog.debug(tuCoinUrl);
        if (headerHashMap != null){
            tuCoinWebView.loadUrl(getRequestUrl(), headerHashMap);
        }else{
            tuCoinWebView.loadUrl(getRequestUrl());
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_tucoin_layout;
    }

    // Bridge exposed to the page's JavaScript
    private class WebAppBridge {
        public WebAppBridge() {}
        @JavascriptInterface
        public void back2App() {
            // Lets the page close the screen directly, skipping the WebView history that
            // backPressed would walk.
            finish();
        }
    }
}
