/*
 * Hosts a full-screen WebView that loads the URL passed in the launching Intent, either through a
 * Sonic session when the engine creates one or by loading it directly. onCreate reads the extras,
 * checks permissions, builds the session, wires chrome and view clients to the WebView, exposes
 * the Sonic and bridge JavaScript interfaces, then starts loading; onDestroy tears down the
 * session, the WebView and the bridge. A shared JSON object, logParams, collects the unit id,
 * session id, web type and error details, and is passed to EventReporter at each milestone, error
 * and permission result. A loading layer with a percentage text covers the page until progress
 * first reaches 99.
 */
package com.alrebex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alrebex.SdkConfig;
import com.alrebex.open.R;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.alrebex.util.Logger;
import com.alrebex.util.report.EventReporter;
import com.alrebex.web.SonicClient;
import com.alrebex.web.SonicJsInterface;
import com.alrebex.web.WebBridge;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class RBrowserActivity extends Activity {

    /**
     * Intent extra keys read in onCreate; PARAM_URL is required, and without it the activity
     * finishes at once, while the others only feed reporting and WebBridge.get.
     */
    public static final String PARAM_URL = "param_url";
    public static final String UNITY_ID = "unityid";
    public static final String SESSION_ID = "session_id";
    public static final String UNIQUELY_ID = "uniquely_id";

    /**
     * Substrings checked against every request URL in shouldInterceptRequest; the first match
     * triggers a one-time pair of reports.
     */
    private static final String PRIMARY_TRACKED_HOST = "arcade.example";
    private static final String SECONDARY_TRACKED_HOST = "offers.example";
    /**
     * Null when the engine declines to create a session; every use checks for null first, and
     * onDestroy clears it after destroying it.
     */
    private SonicSession session;
    private String unityId = "";
    private String uniqueId = "";
    /**
     * Latched once the first tracked-host request is reported, so later matches are skipped; it is
     * atomic because shouldInterceptRequest runs on a WebView background thread rather than the UI
     * thread.
     */
    private AtomicBoolean urlIntercepted = new AtomicBoolean(false);
    /**
     * Read once in onCreate before the session is built; when true, the session gets the
     * asset-backed connection and an always-miss cache interceptor.
     */
    boolean sonicEnabled = false;
    String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
    };
    boolean permissionsGranted = false;
    /**
     * Latches to true the first time progress reaches 99 or more, so later loads that restart at
     * low percentages no longer reshow the loading layer.
     */
    private boolean pageLoaded = false;
    /**
     * Holds at most one entry, the last reported progress value, so only an immediate repeat of
     * the same percentage is suppressed.
     */
    private final List<Integer> reportedProgress = new ArrayList<>();

    /**
     * Shared across all callbacks; msg, request and js_error are put and never removed, so later
     * events also carry earlier error details, while progress is removed after each report.
     */
    JSONObject logParams;
    RelativeLayout loadingLayer;
    TextView progressText;
    ImageView backButton;

    /**
     * Returns true only if every entry is granted, stopping at the first missing one; an empty
     * array yields true.
     */
    private boolean hasAllPermissions(String[] permission
    ) {
        boolean has = true;
        for (String sss : permission
        ) {
            int access_network_state = ContextCompat.checkSelfPermission(this, sss);
            if (access_network_state != PackageManager.PERMISSION_GRANTED) {
                has = false;
                break;
            }
        }
        return has;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so the report just below, sent even when the activity finishes for a
        // missing URL, always has a non-null object.
        logParams = new JSONObject();
        Intent intent = getIntent();
        String url = intent.getStringExtra(PARAM_URL);

        // These become null when the extras are absent, replacing the empty-string defaults.
        unityId = intent.getStringExtra(UNITY_ID);
        uniqueId = intent.getStringExtra(UNIQUELY_ID);

        // Sent before the URL check, so it fires even when the activity closes right away;
        // logParams is still empty at this point.
        EventReporter.report("100026", logParams);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        try {
            // Done after the URL check, so only activities that go on to load carry the ids in
            // later reports.
            logParams.put("unitid", unityId);
            logParams.put("session_id", intent.getStringExtra(SESSION_ID));
        } catch (JSONException e) {
            if (SdkConfig.Debug.enabled) e.printStackTrace();
        }

        permissionsGranted = hasAllPermissions(requiredPermissions
        );
        // The request is asynchronous; onCreate keeps going and the page loads whatever the
        // outcome, which arrives in onRequestPermissionsResult under request code 100110.
        if (!permissionsGranted) {

            EventReporter.report("100023", logParams);
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_NETWORK_STATE,
                    },
                    100110);
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Initialized before WebBridge.get is called below for the JavaScript interface.
        WebBridge.init(getApplication());

        SonicSessionConfig.Builder sonicSessionConfigBuilder = new SonicSessionConfig.Builder();
        sonicSessionConfigBuilder.setSupportLocalServer(true);
        // When enabled, cache lookups always return null and connections are served by
        // SonicDemoResponse from a bundled asset instead of the network.
        if (sonicEnabled) {
            sonicSessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                @Override
                public String getCacheData(SonicSession session) {
                    return null;
                }
            });
            sonicSessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                @Override
                public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                    return new SonicDemoResponse(RBrowserActivity.this, session, intent);
                }
            });
        }
        sonicSessionConfigBuilder.setSupportLocalServer(true);

        // Returns null when the engine won't create a session for this URL; the code then falls
        // back to a plain loadUrl further down.
        session = SonicEngine.getInstance().createSession(url, sonicSessionConfigBuilder.build());
        SonicClient sonicSessionClient = null;
        if (null != session) {
            sonicSessionClient = new SonicClient();
            session.bindClient(sonicSessionClient);
        }
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_rbrowseract);
        loadingLayer = findViewById(R.id.ic_rsdk_webview_loading_layer);
        progressText = findViewById(R.id.ic_rskd_webview_progress_bar_text_view);
        backButton = findViewById(R.id.ic_rsdk_webview_back);
        WebView webView = findViewById(R.id.ic_rsdk_webview);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Only error-level console messages act: they drop the loading layer and reveal
                // the back button so the page isn't left hidden behind the overlay, and record the
                // message under js_error.
                if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
                    loadingLayer.setVisibility(View.GONE);
                    if (null != backButton) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                    try {
                        logParams.put("js_error", consoleMessage.message());
                    } catch (JSONException e) {
                    }

                    EventReporter.report("100028", logParams);
                    Logger.error(this, "onConsoleMessage -->"
                            + consoleMessage.messageLevel()
                            + " " + consoleMessage.sourceId()
                            + " " + consoleMessage.lineNumber()
                            + " " + consoleMessage.message(), "", null
                    );
                }

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.debug(this, "load Progress -->" + newProgress, view.getUrl());
                // Set to the real percentage first, then overwritten below for values of 80 and
                // above.
                progressText.setText(newProgress + "%");
                // Example: a first load at 50 shows the layer; at 99 it hides and pageLoaded
                // becomes true, so any later progress value keeps it hidden.
                if (!pageLoaded && newProgress < 99) {
                    loadingLayer.setVisibility(View.VISIBLE);
                } else {
                    if (null != backButton) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                    loadingLayer.setVisibility(View.GONE);
                    pageLoaded = true;
                }

                // From 80% on, show a randomized value between 80 and 94
                if (newProgress >= 80) {
                    // nextInt(15) gives 0 to 14, so the shown value lies in 80..94 even when real
                    // progress is 100; a draw of 7 shows 87%.
                    int shownProgress = new Random().nextInt(15) + 80;
                    progressText.setText(shownProgress + "%");
                }

                try {
                    // Example: callbacks of 10, 10, 30, 10 report 10, 30, 10, because the list
                    // only remembers the last value.
                    if (!reportedProgress.contains(newProgress)) {
                        reportedProgress.clear();
                        reportedProgress.add(newProgress);
                        logParams.put("progress", newProgress);
                        EventReporter.report("100032", logParams);
                    }
                } catch (JSONException e) {
                    if (SdkConfig.Debug.enabled) e.printStackTrace();
                } finally {
                    // The finally block removes progress even when put failed, keeping it out of
                    // the params of other events.
                    logParams.remove("progress");
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Forwards completion to the session's client only when a session exists; plain
                // loads skip this.
                if (null != session) {
                    session.getSessionClient().pageFinish(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload fires for any failing resource, not only the main page, so
                // subresource failures are reported under the same event code.
                Logger.error(this, "onReceivedError :" + error.getDescription(), " code:" + error.getErrorCode(), null);
                try {
                    logParams.put("msg", error.getErrorCode());
                    logParams.put("request", request.getUrl());

                    EventReporter.report("100013", logParams);
                } catch (JSONException e) {
                    if (SdkConfig.Debug.enabled) e.printStackTrace();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Unlike onReceivedError, HTTP errors also notify WebBridge through
                // onH5PageLoadFailed with the URL and status code.
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.error(this, "request:" + request.getUrl() + "   onReceivedHttpError :" + errorResponse.getStatusCode(), "", null);

                try {

                    logParams.put("msg", errorResponse.getStatusCode());
                    logParams.put("request", request.getUrl());
                    EventReporter.report("100013", logParams);
                } catch (Exception e) {
                    if (SdkConfig.Debug.enabled) e.printStackTrace();
                }
                WebBridge.get(RBrowserActivity.this, unityId, uniqueId).onH5PageLoadFailed(
                        "request:"
                                + request.getUrl()
                                + " --> error:"
                                + errorResponse.getStatusCode()
                );
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The first URL containing either host reports two events carrying that URL, then
                // latches urlIntercepted; if the put throws, the flag stays false and the next
                // match tries again.
                if (!urlIntercepted.get() && (url.contains(PRIMARY_TRACKED_HOST) || url.contains(SECONDARY_TRACKED_HOST))) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("url", url);
                        EventReporter.report("100009", params);
                        EventReporter.report("100011", params);
                        urlIntercepted.set(true);
                    } catch (JSONException e) {
                        if (SdkConfig.Debug.enabled) e.printStackTrace();
                    }
                }
                // Delegates to the String overload below so both API paths share the Sonic lookup.
                return this.shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (SdkConfig.Debug.enabled) {
                    System.out.println("url--->" + url);
                }
                if (null != session) {
                    // A null result from requestResource lets the WebView fetch the resource
                    // normally.
                    return (WebResourceResponse) session.getSessionClient().requestResource(url);
                }
                return null;
            }
        });

        WebSettings webSettings = webView.getSettings();

        // The WebView's own user agent is copied into SdkConfig so other code shares it; an empty
        // value leaves the old one in place.
        String userAgent = webView.getSettings().getUserAgentString();

        if (!TextUtils.isEmpty(userAgent)) {
            Logger.debug(this, "new ua:" + userAgent, "old ua:" + SdkConfig.Web.userAgent);
            SdkConfig.Web.userAgent = userAgent;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content instead of blocking
            // all of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        // Removes an interface that older platform WebViews injected on their own.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Put on the Intent before it is handed to SonicJsInterface on the next lines.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());

        webView.addJavascriptInterface(new SonicJsInterface(sonicSessionClient, intent), "sonic");
        // Uses the same WebBridge.get arguments as the error and destroy calls; the interface name
        // comes from SdkConfig.
        webView.addJavascriptInterface(WebBridge.get(this, unityId, uniqueId), SdkConfig.Web.jsBridgeName);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        findViewById(R.id.ic_rsdk_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With a session, the Sonic client drives the load once bound and marked ready; without
        // one the WebView loads the URL itself, and either way webtype records which path ran.
        if (null != sonicSessionClient) {

            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
            try {
                logParams.put("webtype", "sonic");
            } catch (JSONException e) {
            }
        } else {
            try {
                logParams.put("webtype", "default");
            } catch (JSONException e) {
            }
            webView.loadUrl(url);
        }

        // Final setup report, the first to carry webtype.
        EventReporter.report("100027", logParams);
    }

    @Override
    protected void onDestroy() {
        // The session is destroyed first, then the WebView, and the bridge only after
        // super.onDestroy.
        if (null != session) {
            session.destroy();
            session = null;
        }
        WebView webView = findViewById(R.id.ic_rsdk_webview);
        if (null != webView) {
            webView.destroy();
        }
        super.onDestroy();
        WebBridge.get(this, unityId, uniqueId).destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key is consumed here, so it never reaches onBackPressed; the on-screen
        // back button, which calls finish, is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100110, matching the request in onCreate, is handled; the flag starts true and
        // drops to false at the first denial, so an empty grantResults from a cancelled request
        // counts as granted.
        switch (requestCode) {
            case 100110:
                permissionsGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
                if (!permissionsGranted) {

                    EventReporter.report("100024", logParams);
                } else {
                    EventReporter.report("100025", logParams);
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Serves a bundled asset as if it were a network response with status 200, for the connection
     * interceptor installed when sonicEnabled is true.
     */
    private static class SonicDemoResponse extends SonicSessionConnection {

        /**
         * Held weakly so the connection does not keep the activity alive after it is destroyed.
         */
        private final WeakReference<Context> contextRef;

        public SonicDemoResponse(Context ctx, SonicSession session, Intent intent) {
            super(session, intent);
            this.contextRef = new WeakReference<>(ctx);

        }

        @Override
        protected int internalConnect() {
            // Returns -1 when the activity is gone or the asset can't be opened, and 0 once
            // responseStream is set.
            Context ctx = this.contextRef.get();
            if (null == ctx) {
                return -1;
            } else {
                try {
                    InputStream inputStream = ctx.getAssets().open("rsdksonic-demo-index.html");
                    this.responseStream = new BufferedInputStream(inputStream);
                    return 0;
                } catch (Throwable t) {
                    return -1;
                }
            }
        }

        @Override
        public int getResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public String getResponseHeaderField(String name) {
            // Every header lookup returns an empty string and the header map is empty, so the
            // session sees no headers apart from the fixed eTag value below.
            return "";
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {

            return new HashMap<>(0);
        }

        @Override
        protected String internalGetCustomHeadFieldEtag() {

            return "eTag";
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            return this.responseStream;
        }

        @Override
        public void disconnect() {
            // Close errors are ignored, and the stream field stays set after closing.
            if (null != this.responseStream) {
                try {
                    this.responseStream.close();
                } catch (IOException e) {
                }
            }

        }
    }
}
