/*
 * Hosts a WebView that loads a page URL built by subclasses, adding app headers, query parameters
 * and a signed token. A subclass implements initWebView, which initView posts 200 ms after setting
 * up the view, and from there it is expected to call setWebViewApi and then startLoad. startLoad
 * configures the settings, installs the clients and loads the URL. A loading dialog is shown when
 * a page starts and dismissed when it finishes or reports an error. A JavaScript bridge lets the
 * page pop the fragment off the back stack.
 */
package com.torbetra.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.core.TimeSyncManager;
import com.torbetra.app.ui.dialog.AppDialogManager;

import java.util.HashMap;

/*
   The fragment of the basic class which can display the WebView
 */
public abstract class BasicWebViewFragment extends BaseFragment {
    protected static final String ACCOUNT_BIND_API = "https://passport.app.example/index.php?r=mobile/bind/index";
    protected static final String ACCOUNT_SAFE_API = "https://passport.app.example/index.php?r=mobile/saft/index";
    protected static final String ACCOUNT_FIND_PWD_API = "https://passport.app.example/index.php?r=mobile/password/forgetPassword";

    /**
     * 兔币充值API
     */
    public static final String TUCOIN_TOPUP_API = "https://act.shop.example/meet/index.php?r=store/recharge/androidVoucherCenter/index";


    /**
     * When true, the layout listener in initView pushes the WebView down by the status bar height;
     * it must be set before the first layout pass to take effect.
     */
    private boolean isMarginStatusBar = false;

    protected WebView webView;

    protected AppDialogManager dialogFactory;

    private String webViewUrl;

    /**
     * Extra request headers for the initial load only; stays null until addHeader is first called,
     * and startLoad uses that null to pick the plain loadUrl overload.
     */
    private HashMap<String,String> headerHashMap;

    /**
     * Builds the request URL, appending the signed token when one is available
     */
    private String getRequestUrl() {
        // The token is computed fresh on each call from the synced server time, the access token
        // and the uid. For example, if webViewUrl is "X?r=a&lang=en" and a token T comes back, the
        // result is "X?r=a&lang=en&code=T". An empty token leaves the URL unchanged.
        String signedToken = RequestSigner.buildSignedToken(TimeSyncManager.getInstance().getServerTime(),
                AccountManager.getInstance().getAccessToken(), AccountManager.getInstance().getTutuUid());
        return !StringUtils.isEmpty(signedToken) ? webViewUrl + "&code=" + signedToken : webViewUrl;
    }

    /**
     * Set WebViewClient
     */
    private void setWebViewClient() {
        // Exposes JsBridge to page scripts as the global object "TutuApp", so a page can call
        // TutuApp.back2App().
        webView.addJavascriptInterface(new JsBridge(), "TutuApp");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the result unblocks the page's script, which waits on
                                // alert() until confirm or cancel is called.
                                result.confirm();
                            }
                        });
                // The dialog cannot be cancelled, so the OK button is the only way out and the
                // JsResult is always confirmed.
                builder.setCancelable(false);
                builder.create().show();
                // Returning true tells the WebView that this dialog handles the alert in place of
                // the default one.
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every end state (finish, network error, HTTP error) dismisses the loading dialog
                // that onPageStarted showed. The error callbacks can also fire for sub-resources,
                // so the dialog may close before the page completes.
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
                // Defers to the default behaviour, so navigations stay inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    protected void addHeader(String key,String value) {
        // The map is created lazily; putting an existing key replaces its value.
        if(headerHashMap == null){
            headerHashMap = new HashMap<>();
        }
        headerHashMap.put(key,value);
    }

    protected String addUrlParams(String key,String value) {
        // Parameters are joined with "&", so webViewUrl must already contain a "?" query part, as
        // the API constants do. Calls made before setWebViewApi, or with an empty URL, are
        // ignored.
        if (!StringUtils.isEmpty(this.webViewUrl)) {
            this.webViewUrl = webViewUrl + "&" + key + "=" + value;
        }
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialogFactory = new AppDialogManager(getChildFragmentManager());
        webView = (WebView) findViewById(R.id.tutu_base_web_view);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the margin adjustment run only once, on the
                // first layout pass.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(isMarginStatusBar) {
                    // The cast requires the WebView's parent in the layout to be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.tutu_status_bar_height), 0, 0);
                    webView.setLayoutParams(layoutParams);
                }
            }
        });
        // The Handler binds to the current thread's looper, so initWebView runs on that thread 200
        // ms after the view has been set up.
        new Handler().postDelayed(() -> initWebView(), 200);
    }

    protected abstract void initWebView();

    /**
     * Returns true when the WebView consumed a back step through its own history, and false when
     * the host should handle back itself.
     */
    public boolean isWebViewBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void pagerLoaderFinish() {
        dialogFactory.dismissLoadingDialog();
    }

    protected void pagerLoaderStart() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    public void setMarginStatusBar(boolean marginStatusBar) {
        isMarginStatusBar = marginStatusBar;
    }

    /**
     * An empty URL leaves all state untouched. Otherwise the app header is registered, and lang
     * and version are appended in that order. For example, "X?r=a" becomes
     * "X?r=a&lang=en&version=30".
     */
    protected void setWebViewApi(String webViewUrl) {
        if (!StringUtils.isEmpty(webViewUrl)) {
            this.webViewUrl = webViewUrl;
            addHeader("TutuApp", "Android/3.0");
            addUrlParams("lang", AppUtils.getLanguageCode(getContext()));
            addUrlParams("version", DeviceInfo.getInstance().loadVersionCode(getContext()) + "");
        }
    }

    protected void startLoad() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends the same app marker that setWebViewApi sends as the "TutuApp" header, so the
        // page sees it in the user agent as well.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";TutuApp:Android/3.0");

        setWebViewClient();

        // The signed token is appended after the parameters already added, and the result is then
        // passed through pointAtServer before loading.
        String url = com.torbetra.app.api.TutuBaseApi.pointAtServer(getRequestUrl());
        AppLog.error(webViewUrl);
        if (headerHashMap != null) {
            webView.loadUrl(url, headerHashMap);
        } else {
            webView.loadUrl(url);
        }
    }

    private class JsBridge {

        public JsBridge() {

        }

        @JavascriptInterface
        public void back2App() {
            // Lets page script close this page by popping the host activity's fragment back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }
}
