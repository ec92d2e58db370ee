/*
 * Loads a fixed account page from the passport server into a WebView. initView adds a status-bar
 * top margin on first layout when enabled, then, after a 200 ms delay, builds the URL and loads
 * it. The URL gets lang and version query parameters plus a request header, the WebView is
 * configured, and the signed URL is passed through pointAtServer before loading. Page start,
 * finish and error callbacks show and dismiss a loading dialog, and JavaScript alerts become
 * native dialogs. A bridge named "TutuApp" lets the page close the activity. Back presses step
 * back through web history first.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.core.TimeSyncManager;
import com.torbetra.app.ui.dialog.AppDialogManager;

import java.util.HashMap;

public class TutuSafeAccountActivity extends BaseActivity {

    // 账户安全
    protected static final String ACCOUNT_SAFE_API = "https://passport.market.example/index.php?r=mobile/saft/index";
    /**
     * Created lazily by addHeader; a null map means the page loads without extra headers.
     */
    private HashMap<String, String> headerHashMap;
    /**
     * Working URL. The base constant already carries a query string, so every parameter is
     * appended with "&".
     */
    private String webViewUrl;
    private boolean isMarginStatusBar = false;
    protected AppDialogManager dialogFactory;
    protected WebView webView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    public static final void startAccountSafeActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuSafeAccountActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        webView = findViewById(R.id.tutu_base_web_view);
        // The listener removes itself on its first call, so the margin is applied at most once.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        webView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        if (isMarginStatusBar) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            // The cast requires the WebView's parent to be a LinearLayout; the top
                            // margin equals the status-bar height dimension.
                            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.tutu_status_bar_height), 0, 0);
                            webView.setLayoutParams(layoutParams);
                        }
                    }
                });
        // initWebView runs 200 ms later on the Handler's thread, which is the main thread when
        // initView is called from the activity lifecycle.
        new Handler().postDelayed(() -> {
            initWebView();
        }, 200);
    }

    private void initWebView() {
        // setWebViewApi must run before startLoad, because startLoad reads webViewUrl and
        // headerHashMap.
        setWebViewApi(ACCOUNT_SAFE_API);
        startLoad();
    }


    private void setWebViewClient() {
        // The page reaches the bridge as window.TutuApp, so TutuApp.back2App() in script finishes
        // the activity.
        webView.addJavascriptInterface(new JsBridge(), "TutuApp");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Returning true tells the WebView the alert is handled here. The dialog cannot be
                // cancelled, so it closes only through OK, which confirms the result and lets the
                // script continue.
                AlertDialog.Builder builder = new AlertDialog.Builder(TutuSafeAccountActivity.this);

                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create().show();

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finish, network error and HTTP error all dismiss the loading dialog that
                // onPageStarted shows.
                pagerLoaderFinish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pagerLoaderStart();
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


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Deferring to the default lets the WebView follow links itself instead of handing
                // them to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    protected void addHeader(String key, String value) {
        if (headerHashMap == null) {
            headerHashMap = new HashMap<>();
        }
        headerHashMap.put(key, value);
    }

    /**
     * Appends "&key=value" only once a URL is set; the value is not encoded. For example, lang
     * "en" adds "&lang=en". The method returns null whatever happens.
     */
    protected String addUrlParams(String key, String value) {
        if (!StringUtils.isEmpty(webViewUrl)) {
            webViewUrl += ("&" + key + "=" + value);
        }
        return null;
    }

    public boolean isWebViewBack() {
        // For example, after following two links inside the page, the first two back presses step
        // back through web history; only when no history remains does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!isWebViewBack()) {
            super.onBackPressed();
        }
    }

    protected void pagerLoaderFinish() {
        dialogFactory.dismissLoadingDialog();
    }

    protected void pagerLoaderStart() {
        dialogFactory.showLoadingDialog(null, false);
    }

    /**
     * The signed code is added only to the returned string, never stored in webViewUrl. An empty
     * code leaves the URL unchanged; otherwise "&code=" plus the token is appended.
     */
    private String getRequestUrl() {
        String code = RequestSigner.buildSignedToken(TimeSyncManager.getInstance().getServerTime(),
                AccountManager.getInstance().getAccessToken(), AccountManager.getInstance().getTutuUid());
        if (StringUtils.isEmpty(code)) {
            return webViewUrl;
        } else {
            return webViewUrl + "&" + "code=" + code;
        }
    }

    protected void setWebViewApi(String apiUrl) {
        if (!StringUtils.isEmpty(apiUrl)) {
            webViewUrl = apiUrl;
            // The header name and value match the suffix startLoad adds to the user agent.
            addHeader("TutuApp", "Android/3.0");
            addUrlParams("lang", AppUtils.getLanguageCode(this));
            addUrlParams("version",
                    DeviceInfo.getInstance().loadVersionCode(this) + "");
        }
    }

    protected void startLoad() {
        // Settings and clients are applied before loadUrl, so the first onPageStarted already
        // shows the loading dialog.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + ";TutuApp:Android/3.0");
        setWebViewClient();
        // 不记录带签名code的地址
        AppLog.error(webViewUrl);
        // The header map is non-null whenever setWebViewApi received a non-empty URL, since it
        // always calls addHeader.
        if (headerHashMap != null) {
            webView.loadUrl(com.torbetra.app.api.TutuBaseApi.pointAtServer(getRequestUrl()), headerHashMap);
        } else {
            webView.loadUrl(com.torbetra.app.api.TutuBaseApi.pointAtServer(getRequestUrl()));
        }
    }

    private class JsBridge {
        public JsBridge() {

        }

        @JavascriptInterface
        public void back2App() {
            finish();
        }
    }
}
