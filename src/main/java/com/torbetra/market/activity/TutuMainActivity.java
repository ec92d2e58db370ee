/*
 * The market app's main screen. It hosts five bottom-bar tabs as fragments in one container, a
 * side drawer whose header shows the account and VIP state, and a top bar with a rotating search
 * hint, a scan button and a download button. Start-up requests permissions, registers with
 * EventBus and a broadcast receiver, opens a WebSocket and fetches a token, search keywords and ad
 * settings. It then shows the welcome pages, the splash ad or the restored tabs. On a fresh start
 * the tabs first appear when the ad-end broadcast leads to the download-permission callback.
 * EventBus subscribers and the receiver keep badges current and handle scan results, deep links,
 * downloads and update prompts; onDestroy undoes the registrations.
 */
package com.torbetra.market.activity;

import app.common.bus.event.InstallRequestEvent;
import app.common.bus.event.InterstitialAdEvent;
import common.event.bus.notify.NotifyDataChangedEvent;
import app.common.bus.event.PackageCheckUpdateEvent;
import app.common.bus.event.PermissionEvent;
import app.common.bus.event.DownloadRequestEvent;
import app.common.bus.event.TrackTimeEvent;
import app.common.bus.event.UpdateExitEvent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.codec.Base64Util;
import com.welvelor.android.util.DateFormatUtils;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.google.android.material.navigation.NavigationView;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.core.BadgeUtils;
import com.torbetra.app.core.TimeSyncManager;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.core.MyWebSocketClient;
import com.torbetra.app.ads.common.OpenAdLauncher;
import com.torbetra.app.presenter.AuthLoginPresenter;
import com.torbetra.app.view2.AuthLoginView;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.RestartDialog;
import com.torbetra.app.ui.main.ForumFragment;
import com.torbetra.app.ui.main.NewRankingFragment;
import com.torbetra.app.ui.main.gs.NewGSListFragment;
import com.torbetra.app.ui.main.gs.NewSoftListFragment;
import com.torbetra.app.ui.main.home.ChosenListFragment;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.UserProfile;
import com.torbetra.app.user.bean.WxUserInfo;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ad.interactive.InteractiveAdManager;
import com.torbetra.app.view.MainTopSearchView;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionRequester;
import com.torbetra.common.permission.PermissionUtils;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.notify.PushNotifyManager;
import com.torbetra.market.notify.ResolveExtra;
import com.torbetra.market.share.TutuShareActivity;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.UpdateManager;
import com.torbetra.market.update.bean.TutuUpdateBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays five roles: click listener for every clickable view it wires up, view for
 * AuthLoginPresenter, restart-dialog listener, permission callback for the storage request made
 * after the splash ad, and listener for the drawer menu.
 */
public class TutuMainActivity extends BaseFragmentActivity implements View.OnClickListener, AuthLoginView, RestartDialog.RestartDialogListener, PermissionCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Index i here matches fragments[i], and setCurrentPage relies on that pairing: 0 home, 1
     * games, 2 software, 3 ranking, 4 forum.
     */
    private TextView[] bottomBarBtn;
    /**
     * Intent extra holding the tab to select in onNewIntent; -1 leaves the current tab as it is.
     */
    private static final String MAIN_PAGE = "page";

    private static final String FRAGMENT_PAGE = "fragment_page";
    /**
     * Used both as the SystemShared preference key written in onPause and read in startFragment,
     * and as the saved-state bundle key.
     */
    private static final String SAVED_CURRENT_ID = "MainSelectPos";

    private SearchKeyRotator searchRunnable;
    private TextView downloadNotify;
    private TextView messageNotify;
    private ImageView userHeaderView;
    private BaseFragment[] fragments;
    /**
     * -1 means no tab has been shown yet; setCurrentPage uses this to show the first tab without
     * animation and to skip hiding a previous one.
     */
    private int currentSelectPager = -1;
    private ImageView widgetScan;
    private View searchView;
    private TutuMainBroadcastReceiver tutuMainBroadcast;

    /**
     * Only ever incremented, so it is always reduced modulo searchKey.size() before indexing.
     */
    private int currentSearchKeyPosition = 0;
    /**
     * Filled by getSearchKey with the non-blank keywords from the server; read by the rotator and
     * by the search click.
     */
    private List<String> searchKey = new ArrayList<>();

    /**
     * Created lazily by getSearchKey or onResume and shared by their requests; disposed and set to
     * null in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * 10 * 1000 = 10000 ms between two changes of the search hint.
     */
    private static final long SEARCH_ANIM_DELAY = 10 * 1000;
    private MainTopSearchView mainTopSearchView;

    private AppDialogManager dialogFactory;

    private AuthLoginPresenter authLoginPresenter;
    private RelativeLayout tutuMainLayout;
    private RelativeLayout searchLayout;
    private View topLayout;
    private RelativeLayout rlTutuLayout;
    private ImageView widgetDownloadIcon;
    /**
     * Created with the no-argument constructor while the activity is built, so posted runnables
     * such as the search rotator run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set from the extra_click flag of the ad-end broadcast.
     */
    private boolean isClickOpenAd = false;
    private boolean toPage = true;

    private FrameLayout mainFragment;
    private NavigationView nvMain;
    private DrawerLayout dlMain;
    private TextView tvMainHeaderTitle;
    private TextView tvMainHeaderInfo;
    private ImageView ivMainHeader;
    private ImageView ivMainHeaderVIP;
    private ImageView ivMainHeaderFrame;
    private TextView tvMainHeaderVIP;
    private TextView tvMainHeaderVIPTime;
    private RelativeLayout rlMainHeaderVip;
    private ImageView userHeaderFrameView;
    /**
     * These four strings are filled from resources in initView, so the profile callback in
     * onResume can build the VIP header text without looking them up again.
     */
    String vip_tutu = "";
    String vip_date = "";
    String vip_become = "";
    String vip_no_ads = "";

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // On Android 11 and later, asks for all-files access and phone state through the shared
        // requester. Its callback is empty, so the outcome changes nothing here; showPremission
        // checks all-files access on its own.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionRequester.request(this,
                    new PermissionCallback() {
                        @Override
                        public void permissionDenied(String[] permissions) {

                        }

                        @Override
                        public void permissionGranted(String[] permissions) {

                        }
                    },
                    new String[]{
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    true,
                    PermissionUtils.getStorageConfig(TutuMainActivity.this));
        }
        showPremission();
        // Registration lets the @Subscribe methods below receive events. It is undone in
        // onDestroy, and a second register on the same instance would throw in EventBus.
        EventBus.getDefault().register(this);
        TimeSyncManager.getInstance().syncServerTime();
        authLoginPresenter = new AuthLoginPresenter(this);

        // Tells the push SDK that the app has started.
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        tutuMainBroadcast = new TutuMainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbetra.scan.ACTION_RESULT");
        intentFilter.addAction("com.torbetra.ad.OPEN_AD_EXTRA");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app, such
        // as the scan result and the ad-end broadcast.
        registerReceiver(tutuMainBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // The socket URL carries the device id as the udid query parameter and passes through
        // TutuApiClient.pointAtServer before it is parsed.
        URI uri = URI.create(TutuApiClient.pointAtServer("wss://api.market.example/ws?udid=" + DeviceInfo.getInstance().getDeviceId()));
        Log.e("WebSocket", "initConfigure: wss://api.market.example/ws?udid=" + DeviceInfo.getInstance().getDeviceId());
        MyWebSocketClient client = MyWebSocketClient.getInstance(uri);
        // The client is a shared instance. It is connected only while it has never connected, so a
        // recreated activity does not start a second connection on an open socket.
        if(client.getReadyState().equals(org.java_websocket.enums.ReadyState.NOT_YET_CONNECTED)){
            Log.i("WebSocket", "---初始化WebSocket客户端---");
            MyWebSocketClient.connectAsync();
        }

        // On success (errCode 1) the "chaos" field is Base64-decoded into a UTF-8 string. That
        // string is stored as "token", together with the time of saving as "token_time". A missing
        // field raises JSONException, which is only logged, so nothing is saved.
        TutuApiClient.getInstance().chaos(new JsonCallback() {
            @Override
            public void onResponse(int errCode, JSONObject data, String msg) {
                if (errCode == 1) {
                    try {
                        String o = data.getString("chaos");
                        byte[] b = Base64Util.decode(o);
                        String s1 = new String(b, StandardCharsets.UTF_8);
                        SystemShared.saveValue(TutuMainActivity.this,"token_time",System.currentTimeMillis());
                        SystemShared.saveValue(TutuMainActivity.this,"token",s1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }



    @Override
    protected int getLayoutID() {
        return R.layout.activity_tutu_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialogFactory = new AppDialogManager(getSupportFragmentManager());

        // The order of these five views must match the tab indexes used by resolveFragment and
        // setCurrentPage.
        bottomBarBtn = new TextView[]{
                ((TextView) findViewById(R.id.main_bottom_bar_home)),
                ((TextView) findViewById(R.id.main_bottom_bar_game)),
                ((TextView) findViewById(R.id.main_bottom_bar_soft)),
                ((TextView) findViewById(R.id.main_bottom_bar_ranking)),
                ((TextView) findViewById(R.id.main_bottom_bar_forum))
        };
        for (int i = 0; i < bottomBarBtn.length; i++) {
            bottomBarBtn[i].setOnClickListener(this);
        }

        mainFragment = findViewById(R.id.tutu_main_fragment_content);
        downloadNotify = findViewById(R.id.tutu_main_widget_download_notify);
        messageNotify = findViewById(R.id.tutu_main_widget_message_notify);
        userHeaderView = findViewById(R.id.tutu_main_user_center_icon);
        userHeaderFrameView = findViewById(R.id.ivMainFrame);
        tutuMainLayout = findViewById(R.id.tutu_main_layout);
        topLayout = findViewById(R.id.tutu_main_top_widget_layout);

        nvMain = findViewById(R.id.nvMain);
        dlMain=findViewById(R.id.dlMain);
        // All drawer header views come from header 0 of the NavigationView, which the layout must
        // provide.
        tvMainHeaderTitle = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderTitle);
        tvMainHeaderInfo = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderInfo);
        ivMainHeader = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeader);
        ivMainHeaderVIP = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderVIP);
        ivMainHeaderFrame = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderFrame);
        tvMainHeaderVIP = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIP);
        tvMainHeaderVIPTime = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIPTime);
        rlMainHeaderVip = nvMain.getHeaderView(0).findViewById(R.id.rlMainHeaderVip);
        // The header root is kept so onResume can switch its background between the VIP image and
        // transparent.
        rlTutuLayout = (RelativeLayout) nvMain.getHeaderView(0);
        tvMainHeaderInfo.setOnClickListener(this);
        tvMainHeaderTitle.setOnClickListener(this);
        ivMainHeader.setOnClickListener(this);
        rlMainHeaderVip.setOnClickListener(this);
        nvMain.setNavigationItemSelectedListener(this);

        RelativeLayout.LayoutParams topLayoutLP = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Adds the status bar height to the existing top margin so the top widgets sit below the
        // status bar. It runs once per activity instance, so the margin is not added twice.
        topLayoutLP.setMargins(topLayoutLP.leftMargin, ActivityUtils.getStatusBarHeight(this) + topLayoutLP.topMargin, topLayoutLP.rightMargin, topLayoutLP.bottomMargin);
        userHeaderView.setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        widgetDownloadIcon = findViewById(R.id.tutu_main_widget_download_icon);

        widgetScan = findViewById(R.id.tutu_main_widget_scan_ic);
        widgetScan.setOnClickListener(this);

        searchLayout = findViewById(R.id.main_search_layout);
        searchView = (findViewById(R.id.tutu_main_widget_search_ic));
        searchView.setOnClickListener(this);

        mainTopSearchView = findViewById(R.id.main_search_edit_anim);
        mainTopSearchView.setOnClickListener(this);

        // The rotator is only posted after getSearchKey has loaded at least one keyword.
        searchRunnable = new SearchKeyRotator();

        vip_tutu =getString(R.string.vip_tutu);
        vip_date =getString(R.string.vip_date);
        vip_become =getString(R.string.vip_become);
        vip_no_ads =getString(R.string.vip_no_ads);
        //初始化数据
        mainTopSearchView.setText(getString(R.string.default_search_key));
        // The default hint stays until this request returns keywords.
        getSearchKey();

        // Null is accepted because the handler never reads its event; this computes the badges and
        // red dots once at start-up.
        onNotifyNumEvent(null);
        // Likewise, draws the top-left avatar for the current account, or the default icon when no
        // one is logged in.
        onAccountLoginEvent(null);

        initAdView();

        // The splash ad shows only on a fresh start; a screen recreated from saved state shows its
        // tabs at once. On the first start and after a language change (pref show_welcome) the welcome
        // pages come instead of the ad; their end sends the broadcast the ad's end sends.
        if (savedInstanceState == null && SystemShared.getValue(this, "show_welcome", 1) == 1) {
            TutuWelcomeActivity.StartWelcome(this);
        } else if (savedInstanceState == null) {
            // The ResolveExtra built from the launch intent goes to the ad launcher. The
            // OPEN_AD_EXTRA branch of the receiver later runs checkResolve on the broadcast intent
            // and triggers the permission request that shows the tabs.
            OpenAdLauncher.startOpenAdActivity("AD_APP_ID", "AD_SLOT_ID", getResolveIntent(getIntent()), 0, R.anim.alpha_scale_out);
        } else {
            startFragment();
        }
    }

    /**
     * Second back press within 2000 ms of the first closes the screen.
     */
    long exitWaitTime = 2000;
    long exitTouchTime = 0;

    /**
     * Example: last press at 10000 ms, new press at 11500 ms. The difference 1500 < 2000, so the
     * activity finishes. A press at 12100 ms would instead show the toast again and store 12100 as
     * the new first press.
     */
    private void exit() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - exitTouchTime >= exitWaitTime) {
            exitTouchTime = currentTime;
            ToastUtil.getInstance().showToast(getApplicationContext(),R.string.pressed_exit);
        } else {
            ToastUtil.getInstance().cancel();
            onStateNotSaved();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is always routed through exit and never reaches super, so the first press only
        // shows the toast.
        exit();
    }

    /**
     * Checks for an installed package under the given id and, if present, shows the uninstall
     * dialog. Called from the ad-end broadcast.
     */
    private void checkOldTutu() {
        boolean contain = AppUtils.isAppInstalled(this, "com.torbetra.app.mm");
        if (contain) {
            TutuDialogActivity.showUnInstallOldTutu(this);
        }
    }


    private void getSearchKey() {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        TutuApiClient.getInstance().getSearchBoxKeyword(compositeDisposable, new JsonCallback() {

            @Override
            public void onResponse(int errCode, JSONObject data, String msg) {
                // The list is cleared only on a successful response, so a failed request keeps the
                // previous keywords.
                if (errCode == 1 && null != data) {
                    searchKey.clear();
                    JSONArray items = data.optJSONArray("dataList");
                    if (null != items) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (null != item) {
                                String key = item.optString("keyword");
                                // Blank keywords are skipped. Example: dataList with keywords "a",
                                // "" and "b" yields ["a", "b"].
                                if (StringUtils.isBlank(key)) {
                                    continue;
                                }
                                searchKey.add(key);
                            }
                        }
                    }
                    if (searchKey.size() > 0) {
                        // Any pending rotation is removed before posting, so repeated loads never
                        // run two rotation loops at once.
                        mHandler.removeCallbacks(searchRunnable);
                        mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
                    }
                }
            }
        });
    }

    /**
     * Builds the tabs on first use, then switches only when the index differs, so tapping the
     * selected tab does nothing. Index 3 (ranking) uses a light-on-dark top bar, and every other
     * tab the dark-on-light one.
     */
    private void setCurrentPage(int index) {
        if (null == fragments) {
            startFragment();
        }
        if (currentSelectPager != index) {
            for (int i = 0; i < bottomBarBtn.length; i++) {
                bottomBarBtn[i].setSelected(i == index);
            }
            BaseFragment current = null;
            // current stays null when no tab has been shown yet, which matches the no-animation
            // branch below.
            if (currentSelectPager >= 0) {
                current = fragments[currentSelectPager];
            }
            //设置页面变更状态栏颜色
            if (index == 3) {
                // If the ranking fragment is already resumed and visible, it is asked to scroll
                // and the top bar colours are left as they are.
                if (fragments[3].isResumed() && !fragments[3].isHidden()) {
                    ((NewRankingFragment) fragments[3]).scroll();
                } else {
                    widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
                    widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
                    ((ImageView) searchView).setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search_white));
                    searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background_dark));
                    mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
                    ActivityUtils.setStatusBarTextLight(this);
                }
            } else {
                widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
                widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
                ((ImageView) searchView).setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
                searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
                mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
                ActivityUtils.setStatusBarTextDark(this);
            }


            // The slide direction follows the tab order. Example: moving from tab 1 to tab 3 uses
            // in_from_right/out_to_left, and moving from 3 to 1 uses in_from_left/out_to_right.
            if (currentSelectPager == -1) {
                showAddFragment(null, fragments[index], false, 0, 0, 0, 0);
            } else if (currentSelectPager < index) {
                showAddFragment(current, fragments[index], false, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
            } else {
                showAddFragment(current, fragments[index], false, R.anim.in_from_left, R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_right);
            }
            // Updated only after the transaction, so the next call still knows which fragment to
            // hide and which direction to animate.
            currentSelectPager = index;

            // One analytics event per tab. An index outside 0–4 leaves the event empty, and
            // nothing is reported.
            String event = "";
            switch (currentSelectPager) {
                case 0:
                    event = "tutu3_event_1";
                    break;
                case 1:
                    event = "tutu3_event_2";
                    break;
                case 2:
                    event = "tutu3_event_3";
                    break;
                case 3:
                    event = "tutu3_event_4";
                    break;
                case 4:
                    event = "tutu3_event_5";
                    break;
            }
            if (!StringUtils.isEmpty(event)) {
                MobclickAgent.onEvent(getApplicationContext(), event);
            }
        }
    }

    private void startFragment() {
        // Rebuilds the fragments array on each call. Tab fragments restored after recreation are
        // reused and hidden, so only the tab chosen below becomes visible.
        resolveFragment();
        try {
            // Restores the tab saved in onPause. A negative value, a value above 4 (there are five
            // tabs), or a read failure falls back to tab 0. If the activity paused before any tab was
            // shown, -1 was saved and tab 0 is used.
            int pos = SystemShared.getValue(this, SAVED_CURRENT_ID, 0);
            if (pos >= 0 && pos < fragments.length) {
                setCurrentPage(pos);
            } else {
                setCurrentPage(0);
            }
        } catch (Exception e) {
            setCurrentPage(0);
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a running instance receive onNewIntent instead of a new copy
     * being created. NEW_TASK lets callers without an activity context start it. page picks the
     * tab there.
     */
    public static void startMainActivity(Context context, int page, int fragmentPage) {
        Intent intent = new Intent(context, TutuMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MAIN_PAGE, page);
        intent.putExtra(FRAGMENT_PAGE, fragmentPage);
        context.startActivity(intent);

    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, TutuMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // -1 tells onNewIntent to keep whatever tab is showing.
        intent.putExtra(MAIN_PAGE, -1);
        intent.putExtra(FRAGMENT_PAGE, -1);
        context.startActivity(intent);
    }

    /**
     * Changes and reuses the caller's intent, so its action, data and extras reach checkResolve in
     * onNewIntent as deep-link input.
     */
    public static void startMainActivity(Context context, Intent extrasBundle) {
        extrasBundle.setClass(context, TutuMainActivity.class);
        extrasBundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        extrasBundle.putExtra(MAIN_PAGE, -1);
        extrasBundle.putExtra(FRAGMENT_PAGE, -1);
        context.startActivity(extrasBundle);
    }

    private void resolveFragment() {
        fragments = new BaseFragment[5];
        // Each tab is looked up by its class simple name as tag. A new instance is created only
        // when the fragment manager has none.
        fragments[0] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(ChosenListFragment.class.getSimpleName());
        if (null == fragments[0]) {
            fragments[0] = new ChosenListFragment();
        }
        fragments[1] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(NewGSListFragment.class.getSimpleName());
        if (null == fragments[1]) {
            fragments[1] = new NewGSListFragment();
        }
        fragments[2] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(NewSoftListFragment.class.getSimpleName());
        if (null == fragments[2]) {
            fragments[2] = new NewSoftListFragment();
        }
        fragments[3] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(NewRankingFragment.class.getSimpleName());
        if (null == fragments[3]) {
            fragments[3] = new NewRankingFragment();
        }
        fragments[4] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(ForumFragment.class.getSimpleName());
        if (null == fragments[4]) {
            fragments[4] = new ForumFragment();
        }

        // Hides every fragment that is already added, so after recreation none stays visible until
        // setCurrentPage shows one. commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(fragments[i]).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_main_fragment_content;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the push counts each time the screen comes back.
        PushNotifyManager.getInstance().refresh();
        // Status bar text is reset on each resume to match the current tab, since another screen
        // may have changed it.
        if (currentSelectPager == 3) {
            ActivityUtils.setStatusBarTextLight(this);
        } else {
            ActivityUtils.setStatusBarTextDark(this);
        }
        TutuAccountInfo account = AccountManager.getInstance().getSelectedAccount();
        if (account != null) {

            if (compositeDisposable == null) {
                compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
            }
            // The profile is fetched again on every resume while an account is selected, so VIP
            // changes made elsewhere show in the drawer header.
            TutuApiClient.getInstance().getUserCenterInfoByUid(account.getUserId(), compositeDisposable, new JsonCallback() {
                @Override
                public void onResponse(int errCode, JSONObject data, String msg) {
                    if (errCode == 1) {
                        try {
                            com.google.gson.Gson gsonParser=new com.google.gson.Gson();
                            Log.e("TAG12323123", "onResponse: "+getString(R.string.vip_not_been) );
                            // The whole response object is mapped onto UserProfile by Gson. Any
                            // parse or view error is caught and logged, and the header keeps its
                            // previous content.
                            UserProfile userProfile=gsonParser.fromJson(data.toString(),UserProfile.class);
                            tvMainHeaderTitle.setText(userProfile.getTutuName());
                            if (!StringUtils.isEmpty(userProfile.getUserIcon())) {
                                // The avatar is loaded inside the TokenChecker.refreshToken
                                // callback, so it appears only once that callback runs.
                                TokenChecker.refreshToken(getContext(),()->{
                                    ImageLoader.getInstance().loadCircleUrl(ivMainHeader, userProfile.getUserIcon(), R.drawable.tutu_user_center_icon_default);
                                });
                            }
                            SystemShared.saveValue(TutuMainActivity.this,"isVip",userProfile.isVip());
                            if (userProfile.isVip()) {
                                ivMainHeaderVIP.setImageResource(R.mipmap.member);
                                ivMainHeaderFrame.setVisibility(View.VISIBLE);
                                tvMainHeaderVIP.setText(vip_tutu);
                                // The expiry is in seconds and is multiplied by 1000 for the
                                // formatter. Example: 1700000000 becomes 1700000000000 ms.
                                tvMainHeaderVIPTime.setText(vip_date + DateFormatUtils.formatDate(userProfile.getVipExpireDate() * 1000L));
                                userHeaderFrameView.setVisibility(View.VISIBLE);
                                SystemShared.saveValue(getContext(),"isVip",true);
                                rlTutuLayout.setBackgroundResource(R.mipmap.background);
                            } else {
                                ivMainHeaderVIP.setImageResource(com.welvelor.android.R.mipmap.no_member);
                                ivMainHeaderFrame.setVisibility(View.INVISIBLE);
                                tvMainHeaderVIP.setText(vip_become);
                                tvMainHeaderVIPTime.setText(vip_no_ads);
                                SystemShared.saveValue(getContext(),"isVip",false);
                                userHeaderFrameView.setVisibility(View.GONE);
                                rlTutuLayout.setBackgroundColor(getResources().getColor(com.torbetra.app.zxing.R.color.transparent));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // With no selected account, the header is reset to the logged-out state without any
            // request.
            tvMainHeaderTitle.setText(R.string.tutu_non_login);
            ivMainHeader.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
            ivMainHeaderVIP.setImageResource(com.welvelor.android.R.mipmap.no_member);
            ivMainHeaderFrame.setVisibility(View.INVISIBLE);
            tvMainHeaderVIP.setText(R.string.tutu_non_login);
            tvMainHeaderVIPTime.setText(getString(R.string.vip_no_ads));
            userHeaderFrameView.setVisibility(View.GONE);
            rlTutuLayout.setBackgroundColor(getResources().getColor(com.torbetra.app.zxing.R.color.transparent));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current tab for startFragment. It is -1 if the screen pauses before any tab
        // was shown.
        SystemShared.saveValue(getContext(), SAVED_CURRENT_ID, currentSelectPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Put before super so the value is written into the bundle together with the base class
        // state.
        outState.putInt(SAVED_CURRENT_ID, currentSelectPager);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getStatusBarColorRes() {
        return com.welvelor.android.R.color.notify_bg;
    }

    @Override
    protected void setMIUIStatusBarLightMode() {
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity, so toasts, preferences and dialogs
        // started through getContext are tied to the application.
        return getApplicationContext();
    }

    @Override
    public void showAuthLoginProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideAuthLoginProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void bindAuthLoginAccount(WxUserInfo info) {
        // Only a failed bind gives feedback; a successful one changes nothing here.
        if (!info.success) {
            ToastUtil.getInstance().showToast(getContext(), R.string.tutu_auth_login_failed);
        }
    }

    @Override
    public void showAuthLoginError(String err) {
        ToastUtil.getInstance().showMessage(getContext(), err);
    }

    @Override
    public void onClick(View v) {
        // Opens search with the hint currently shown. Example: 3 keywords and position 7 gives 7 %
        // 3 = 1, so the second keyword is used. With no keywords the keyword is "".
        if (v.getId() == R.id.tutu_main_widget_search_ic || v.getId() == R.id.main_search_edit_anim) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
            String keyword = "";
            if (searchKey.size() > 0) {
                keyword = searchKey.get(currentSearchKeyPosition % searchKey.size());
            }
            TutuSearchActivity.startSearchActivity(this, keyword);
        } else if (v.getId() == R.id.main_bottom_bar_home) {
            setCurrentPage(0);
        } else if (v.getId() == R.id.main_bottom_bar_game) {
            setCurrentPage(1);
        } else if (v.getId() == R.id.main_bottom_bar_soft) {
            setCurrentPage(2);
        } else if (v.getId() == R.id.main_bottom_bar_ranking) {
            setCurrentPage(3);
        } else if (v.getId() == R.id.main_bottom_bar_forum) {
            setCurrentPage(4);
        } else if (v.getId() == R.id.tutu_main_widget_download_layout) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
            TutuManagerActivity.startManagerActivity(this);
        } else if (v.getId() == R.id.tutu_main_user_center_icon) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_30");
            // The avatar opens the side drawer from the start edge instead of the user centre.
            dlMain.openDrawer(GravityCompat.START);
        } else if (v.getId() == R.id.tutu_main_widget_scan_ic) {
            // The capture screen opens only from CameraPermissionCallback after the camera
            // permission is granted.
            PermissionRequester.request(getApplicationContext(), new CameraPermissionCallback(), new String[]{Manifest.permission.CAMERA}, true, PermissionUtils.getCameraConfig(getApplicationContext()));
        } else if (v.getId() == R.id.rlMainHeaderVip) {
            // The VIP page and the profile both require login; isLoginUser opens the login screen
            // when no one is logged in.
            if (isLoginUser()) {
                startActivity(new Intent(this, TutuVipActivity.class));
            }
        } else if (v.getId() == R.id.tvMainHeaderInfo || v.getId() == R.id.tvMainHeaderTitle || v.getId() == R.id.ivMainHeader) {
            if (isLoginUser()) {
                TutuUserCenterActivity.startActivity(TutuMainActivity.this,2);
            }
        }
    }

    /**
     * Has a side effect: when not logged in, it starts the login screen before returning false.
     */
    boolean isLoginUser() {
        boolean result = AccountManager.getInstance().isLogin();
        if (!result) {
            TutuUserActivity.startUserActivity(TutuMainActivity.this);
        }
        return result;
    }

    @Override
    public void cancelRestart() {
    }

    @Override
    public void confirmRestart(String extra) {
        // A blank extra is ignored; otherwise it is passed to restartDownload as the download to
        // restart.
        if (!StringUtils.isBlank(extra)) {
            DownloadFacade.getInstance().restartDownload(extra, true);
        }
    }


    /**
     * Each run advances the position, shows the next keyword and schedules itself again 10 s
     * later. The loop stops only through removeCallbacks in getSearchKey or onDestroy. Example:
     * with 2 keywords, position 0 becomes 1 and shows key 1, then becomes 2 and shows key 0 (2 %
     * 2).
     */
    class SearchKeyRotator implements Runnable {
        @Override
        public void run() {
            currentSearchKeyPosition++;
            mainTopSearchView.setText(searchKey.get(currentSearchKeyPosition % searchKey.size()));
            mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
        }
    }

    class TutuMainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if (StringUtils.isEquals(action, "com.torbetra.scan.ACTION_RESULT")) {
                String scanResult = intent.getStringExtra("result");
                if (null != scanResult) {
                    try {
                        // Text starting with "http" opens in a viewer through ACTION_VIEW. If no
                        // app can handle it, startActivity throws and the catch below shows the
                        // unknown-type toast.
                        if (scanResult.startsWith("http") || scanResult.startsWith("https")) {
                            Uri uri = Uri.parse(scanResult);
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(openUrlIntent);
                        } else if (scanResult.startsWith("tutucenter")) {
                            if (AccountManager.getInstance().isLogin()) {
                                String sign = RequestSigner.buildSignedToken(
                                        TimeSyncManager.getInstance().getServerTime(),
                                        AccountManager.getInstance().getAccessToken(),
                                        AccountManager.getInstance().getTutuUid()
                                );
                                authLoginPresenter.loginWithTutuWeb(scanResult, sign);
                            } else {
                                TutuUserActivity.startUserActivity(TutuMainActivity.this);
                            }
                        } else {
                            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.scan_unknown_type);
                        }
                    } catch (Exception e) {
                        ToastUtil.getInstance().showToast(getApplicationContext(), R.string.scan_unknown_type);
                    }
                }
            } else if (StringUtils.isEquals(action, "com.torbetra.ad.OPEN_AD_EXTRA")) {
                if (null != intent) {
                    // The ad-end broadcast carries the deep-link data, so it is dispatched here
                    // after the splash ad.
                    checkResolve(intent);
                    resolveTutuAdOffer(intent);
                    boolean isClick = intent.getBooleanExtra("extra_click", false);
                    isClickOpenAd = isClick;
                }
                checkOldTutu();
                PermissionRequester.PermissionConfig config = PermissionUtils.getDownloadConfig(context);
                // This activity is the callback, and both permission outcomes start the update
                // check and build the tabs. On a fresh start, this request is what first shows the
                // tabs.
                PermissionRequester.request(getApplicationContext(),
                        TutuMainActivity.this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        true,
                        config);
            }
        }
    }

    private void initAdView() {
        TutuApiClient.getInstance().getAdSwitcher(new JsonCallback() {
            @Override
            public void onResponse(int errCode, JSONObject data, String msg) {
                if (errCode == 1) {
                    // A missing "flag" counts as false, and the interactive ads stay
                    // uninitialised.
                    boolean tutuAdSwitcher = data.optBoolean("flag", false);
                    if (tutuAdSwitcher) {
                        InteractiveAdManager.getInstance().init(getApplicationContext());
                    }
                }
            }
        });

        TutuApiClient.getInstance().checkTutuAdsCompany(new JsonCallback() {
            @Override
            public void onResponse(int errCode, JSONObject data, String msg) {
                if (errCode == 1) {
                    try {
                        // Saves the ad company code under "AdCode". A missing "code" field logs a
                        // JSONException and leaves any earlier value in place.
                        SystemShared.saveValue(TutuMainActivity.this, "AdCode", data.getString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread. It ends the loading dialog opened by the drawer's update item, and
     * versionCode 0 means no newer version, which shows the "already latest" toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTutuUpdateEvent(TutuUpdateBean tutuUpdateBean) {
        hideProgress();
        if (tutuUpdateBean.getVersionCode() == 0) {
            ToastUtil.getInstance().showToast(getContext(), R.string.tutu_top_version);
        }
        onNotifyNumEvent(null);
    }

    public void showProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    private void hideProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    /**
     * Undoes the start-up work. Disposing the requests stops their callbacks from touching views
     * after destroy. Unregistering the receiver and EventBus matches the registrations in
     * initConfigure, and removing the runnable stops the hint rotation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InteractiveAdManager.getInstance().destroy();
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        authLoginPresenter.release();
        unregisterReceiver(tutuMainBroadcast);
        mHandler.removeCallbacks(searchRunnable);
        EventBus.getDefault().unregister(this);
        TimeSyncManager.getInstance().release();
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        checkResolve(intent);
        // Example: startMainActivity(context, 3, 0) switches to the ranking tab, while the
        // overloads that put -1 leave the tab unchanged.
        int page = getIntent().getIntExtra(MAIN_PAGE, -1);
        if (page != -1) {
            setCurrentPage(page);
            int fragmentPage = getIntent().getIntExtra(FRAGMENT_PAGE, 0);
        }
    }


    /**
     * The download dot reflects pending updates; the message dot counts push messages plus one if
     * a newer app version is known. Example: 2 updates, 1 message and a newer version give a
     * visible message dot with 2, and an app badge of 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyDataChangedEvent event) {
        int downloadNum = updateDownloadNotify();
        int msg = PushNotifyManager.getInstance().getTotalCount();
        boolean isNew = isNewVersionTutu();
        int initNum = 0;
        if (isNew) {
            initNum++;
        }
        msg += initNum;
        messageNotify.setVisibility(msg > 0 ? View.VISIBLE : View.GONE);
        int total = downloadNum + msg;
        BadgeUtils.setBadgeCount(getApplicationContext(), total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageCheckUpdateEvent(PackageCheckUpdateEvent event) {
        // A package update check changes the update count, so the badges are recomputed.
        onNotifyNumEvent(null);
    }

    private int updateDownloadNotify() {
        // The download dot is shown only for a positive update count, which is also returned for
        // the app badge.
        int num = UpdateManager.getInstance().getUpdateCount();
        boolean isShow = num > 0;
        downloadNotify.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return num;
    }

    private boolean isNewVersionTutu() {
        // The stored version defaults to 0, so until a higher value is saved, a non-negative
        // installed version code never counts as outdated.
        int limitCode = SystemShared.getValue(getApplicationContext(), "tutu_top_version", 0);
        return DeviceInfo.getInstance().getVersionCode() < limitCode;
    }

    @Subscribe
    public void onSignNotMatchEvent(InstallRequestEvent event) {
        // Shows the uninstall prompt for a package whose signature does not match, passing its
        // name and version code.
        TutuDialogActivity.showNotMatchSignUninstallDialog(getApplicationContext(), event.getPackageName(), event.getVersionCode());
    }


    /**
     * Re-requests storage access for the event's app. On grant, its download URL restarts; with no
     * app info or an empty URL nothing happens, and denial shows a toast.
     */
    @Subscribe
    public void onPermissionEvent(PermissionEvent event) {
        PermissionRequester.request(this,
                new PermissionCallback() {
                    @Override
                    public void permissionDenied(String[] permissions) {
                        ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.download_button_error_permission_denied);
                    }

                    @Override
                    public void permissionGranted(String[] permissions) {
                        if (null != event.getAppInfo()) {
                            String downloadUrl = event.getAppInfo().getDownloadUrl();
                            if (!StringUtils.isEmpty(downloadUrl)) {
                                DownloadFacade.getInstance().restartDownload(downloadUrl, true);
                            }
                        }
                    }
                },
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                true,
                PermissionUtils.getStorageConfig(TutuMainActivity.this));
    }

    @Subscribe
    public void onRestartDownloadEvent(DownloadRequestEvent event) {
        // The dialog receives the URL, and confirmRestart later receives it back as its extra.
        TutuDialogActivity.showRestartDialog(getContext(), event.getUrl());
    }

    @Subscribe
    public void onUpdateExitEvent(UpdateExitEvent event) {
        if (event.isExit()) {
            finish();
        }
    }

    /**
     * Denied and granted act the same, so the tabs and the update check never depend on storage
     * access being granted.
     */
    @Override
    public void permissionDenied(String[] permissions) {
        TutuUpdateService.startCheckService(getApplicationContext());
        startFragment();
    }

    @Override
    public void permissionGranted(String[] permissions) {
        TutuUpdateService.startCheckService(getApplicationContext());
        startFragment();
    }

    /**
     * The event argument is ignored; the selected account is read instead, so initView can call
     * this with null.
     */
    @Subscribe
    public void onAccountLoginEvent(TutuAccountInfo event) {
        TutuAccountInfo info = AccountManager.getInstance().getSelectedAccount();
        if (info != null) {
            if (!StringUtils.isEmpty(info.getUserIcon())) {
                TokenChecker.refreshToken(getContext(),()->{
                    ImageLoader.getInstance().loadCircleUrl(userHeaderView, info.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon);
                });
            }
        } else {
            userHeaderView.setImageResource(R.mipmap.nav_ic_avatar);
        }
    }

    @Subscribe
    public void onInterstitialAdEvent(InterstitialAdEvent event) {

    }

    @Subscribe
    public void onTrackTimeEvent(TrackTimeEvent event) {

    }

    @Subscribe
    public void onTutuNewVersionEvent(TutuUpdateBean event) {
        if (event.getVersionCode() > 0 && !StringUtils.isEmpty(event.getDownloadUrl())) {
            TutuNewVersionActivity.StartTutuUpdateActivity(TutuMainActivity.this, event);
            onNotifyNumEvent(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so its login and share flows can complete.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a launch intent into deep-link data in one of three ways. The download-update action
     * is kept as the action. For ACTION_VIEW, app_id, type and relate_id come from the URI query;
     * for example "?type=app&app_id=12" gives type "app" and app id "12". Otherwise the intent's
     * "extra_obj" parcelable is used. A null intent gives an empty ResolveExtra; a missing
     * parcelable gives null.
     */
    ResolveExtra getResolveIntent(Intent intent) {
        ResolveExtra resolveExtra = new ResolveExtra();
        if (intent != null) {
            if (StringUtils.isEquals(intent.getAction(), "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
                resolveExtra.setAction("com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
            } else if (StringUtils.isEquals(intent.getAction(), Intent.ACTION_VIEW)) {
                Uri schemaData = intent.getData();
                if (schemaData != null) {
                    String appId = schemaData.getQueryParameter("app_id");
                    resolveExtra.setAppId(appId);
                    String type = schemaData.getQueryParameter("type");
                    resolveExtra.setType(type);
                    String relateId = schemaData.getQueryParameter("relate_id");
                    resolveExtra.setRelateId(relateId);
                }
            } else {
                resolveExtra = intent.getParcelableExtra("extra_obj");
            }
        }
        return resolveExtra;
    }


    void checkResolve(Intent intent) {
        ResolveExtra resolveExtra = getResolveIntent(intent);
        // A null result comes from an intent without "extra_obj", and nothing is opened then.
        if (resolveExtra == null) {
            return;
        }
        // The action is checked first and opens the download manager on page 1. After that, the
        // type decides, and each type needs a non-empty id or nothing opens.
        if (StringUtils.isEquals(resolveExtra.getAction(), "com.torbetra.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
            TutuManagerActivity.startManagerActivity(this, 1);
        } else if (StringUtils.isEquals(resolveExtra.getType(), "app")) {
            if (!StringUtils.isEmpty(resolveExtra.getAppId())) {
                TutuAppDetailActivity.startAppDetailActivity(this, resolveExtra.getAppId());
            }
        } else if (StringUtils.isEquals(resolveExtra.getType(), "post")) {
            if (!StringUtils.isEmpty(resolveExtra.getRelateId())) {
                TutuForumThreadActivity.StartTutuForumThreadActivity(this, resolveExtra.getRelateId());
            }
        } else if (StringUtils.isEquals(resolveExtra.getType(), "special")) {
            if (!StringUtils.isEmpty(resolveExtra.getRelateId())) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(this, SpecialInfoBean.createHelper(resolveExtra.getRelateId()));
            }
        }
    }


    class CameraPermissionCallback implements PermissionCallback {
        @Override
        public void permissionDenied(String[] permissions) {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.tutu_no_camera_permission);
        }

        @Override
        public void permissionGranted(String[] permissions) {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_32");
            Intent intent = new Intent(TutuMainActivity.this, TutuCaptureActivity.class);
            // Request code 170 marks the capture screen; the scan result comes back through the
            // "com.torbetra.scan.ACTION_RESULT" broadcast handled by the receiver.
            startActivityForResult(intent, 170);
        }
    }

    private void resolveTutuAdOffer(Intent intent) {
        String offer = intent.getStringExtra("extra_tutu_offer");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull @org.jetbrains.annotations.NotNull MenuItem item) {
        // Collection and messages require login. The update item shows a loading dialog that
        // onCheckTutuUpdateEvent dismisses when the check answers.
        switch (item.getItemId()) {
            case R.id.menu_collection:
                if (isLoginUser()) {
                    MobclickAgent.onEvent(this, "tutu3_event_44");
                    TutuUserCenterActivity.startActivity(TutuMainActivity.this,0);
                }
                break;
            case R.id.menu_message:
                if (isLoginUser()) {
                    MobclickAgent.onEvent(this, "tutu3_event_48");
                    TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(TutuMainActivity.this);
                }
                break;
            case R.id.menu_share:
                MobclickAgent.onEvent(this, "tutu3_event_52");
                TutuShareActivity.StartShareActivity(TutuMainActivity.this);
                break;
            case R.id.menu_feedback:
                MobclickAgent.onEvent(this, "tutu3_event_54");
                TutuUserCenterActivity.startActivity(TutuMainActivity.this,1);
                break;
            case R.id.menu_update:
                MobclickAgent.onEvent(this, "tutu3_event_53");
                showProgress();
                TutuUpdateService.startCheckService(getContext());
                break;
            case R.id.menu_setting:
                MobclickAgent.onEvent(this, "tutu3_event_55");
                TutuSettingActivity.startSettingActivity(TutuMainActivity.this);
                break;
            case R.id.menu_contact:
                AppDialogManager dialogManager=new AppDialogManager(getSupportFragmentManager());
                Log.e("TAG123123", "onClick: "+AppUtils.getLanguage(getContext()));
                // The contact dialog gets a flag that is true only when the app language is "zh".
                dialogManager.showContactUsDialog(AppUtils.getLanguage(getContext()).equals("zh"));
                break;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    /**
     * On Android 11 and later without all-files access, shows a dialog that cannot be dismissed by
     * tapping outside. Cancel does nothing, and confirm opens the system's all-files access
     * settings for this package.
     */
    private void showPremission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.help));
                builder.setMessage(R.string.download_permission);
                builder.setNegativeButton(getString(R.string.nav_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(getString(R.string.nav_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 3);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
