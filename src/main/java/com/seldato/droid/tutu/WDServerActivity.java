/*
 * Runs the screen from which the phone serves its data over Wi-Fi, with a game tab and a phone tab
 * switched by selectTab. onCreate sets up a wake lock, a keyguard lock, an exit receiver and a
 * signal-strength listener, builds the views, and registers itself with WDReceiver as the
 * WDListener whose callbacks drive the view. The server state is shown by showPhoneState and the
 * game tab by showGameState, each taking an integer code that picks one layout. A connection
 * request opens a system-level accept dialog with a one-second Timer. The dialog, timer and
 * countdown state sit in alertDialog, alertTimeText, timer and timeoutSeconds, which the
 * package-level listener and task classes reach through this activity.
 */
package com.seldato.droid.tutu;

import android.app.KeyguardManager;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.weiphone.droid.dialog.CustomAlertDialog;
import com.android.weiphone.droid.network.NetworkInfoHelper;
import com.android.weiphone.droid.receiver.WDListener;
import com.android.weiphone.droid.receiver.WDReceiver;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.EventUtil;
import com.android.weiphone.droid.util.WifiHelper;
import com.android.weiphone.droid.view.InfoItemHolder;
import com.seldato.model.InfoItem;
import com.seldato.net.request.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

public class WDServerActivity extends WDABSActivity implements View.OnClickListener, WDListener {

    private ExitReceiver exitReceiver;
    private PhoneStateListener phoneStateListener;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;

    private TextView[] tabs;
    /**
     * Indexes into tabs. The array built in initViews lists the game tab first and the phone tab
     * second, so these constants must keep that order.
     */
    private final int tabGame = 0, tabPhone = 1;
    /**
     * Starts at -1, which matches no tab, so the first selectTab call always applies its changes.
     */
    private int selectedTab = -1;

    private View phoneLayout, gameLayout;
    private ImageView moreSetButton;

    ImageView wifiStateIcon;
    private TextView wifiSsidText;
    private Button startServerButton;

    private LinearLayout startServerLayout, unstartServerLayout;
    AnimationDrawable wifiAnimation;
    private TextView wifiStateTip;
    private Button stopServerButton;
    private RelativeLayout scanServerButton;

    TextView connectUrlText;
    String ipAddress;

    protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;

    private WifiHelper wifiHelper;

    private Timer timer;
    /**
     * Countdown for the accept dialog, in seconds. cancelTimer puts it back to 30, but only when a
     * timer was running.
     */
    int timeoutSeconds = 30;
    /**
     * Non-null while an accept dialog is up. showAcceptDialog returns early in that case, and
     * clearAlertDialog sets it back to null.
     */
    CustomAlertDialog alertDialog;
    TextView alertTimeText;
    AppInfoLoader appInfoLoader;

    /** 游戏界面 */
    LinearLayout pokemonInfoView;
    private View gameLoadLayout, gameInfoLayout, gameLoadFailLayout;
    TextView gameInfoText, gameChannelTitle;

    /**
     * Takes the IP address from the AppInfoLoader stored in onCreate. It then starts an info load
     * on the singleton, with a callback that keeps a reference to this activity.
     */
    static void loadServerAddress(WDServerActivity activity) {
        activity.ipAddress = activity.appInfoLoader.getIpAddress();
        AppInfoLoader.getInstance().loadInfo(new AppInfoCallback(activity));
    }

    /**
     * Appends one InfoItemHolder view per item to pokemonInfoView, in list order. Nothing is
     * removed first, so a second call adds a second set of views; an empty list adds nothing.
     */
    static void addInfoViews(WDServerActivity activity, ArrayList<InfoItem> list) {
        for (InfoItem item : list) {
            InfoItemHolder holder = new InfoItemHolder(activity.getBaseContext());
            holder.setData(item);
            activity.pokemonInfoView.addView(holder.getView());
        }
    }

    /**
     * Re-selecting the current tab returns at once. Otherwise only the tab at the given index is
     * marked selected and its layout is shown. For example, selectTab(1) selects the phone tab,
     * shows phoneLayout and hides gameLayout.
     */
    private void selectTab(int tab) {
        if (tab == selectedTab) return;
        selectedTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        phoneLayout.setVisibility(tab == tabPhone ? View.VISIBLE : View.GONE);
        gameLayout.setVisibility(tab == tabGame ? View.VISIBLE : View.GONE);
    }

    // Same as onServerStopped() but without posting the event
    static void resetServerState(WDServerActivity activity) {
        // Code 1 shows the not-started layout. The animation is stopped before updateWifiState
        // replaces the icon image with a static drawable.
        activity.showPhoneState(1);
        activity.wifiAnimation.stop();
        activity.updateWifiState();
        WeDroidApplication.getInstance().connectedClient = "";
        activity.unbindWebService();
    }

    /**
     * Code 0 shows the loading layout, 1 the game info and 2 the failure layout, which is
     * clickable to retry; any other value hides all three.
     */
    final void showGameState(int state) {
        gameLoadLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        gameInfoLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        gameLoadFailLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 0 shows the started-server layout and 1 the not-started one; any other value hides
     * both.
     */
    final void showPhoneState(int state) {
        startServerLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        unstartServerLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    static void showStartedState(WDServerActivity activity) {
        activity.showPhoneState(0);
    }

    private void initViews() {
        tabs = new TextView[] {
                (TextView) findViewById(R.id.server_bottom_widget_game), (TextView) findViewById(R.id.server_bottom_widget_phone)
        };
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
        }

        pokemonInfoView = findViewById(R.id.pokemon_info_view);
        gameLoadLayout = findViewById(R.id.game_load_layout);
        gameInfoLayout = findViewById(R.id.game_info_layout);
        gameLoadFailLayout = findViewById(R.id.game_load_fail);
        gameInfoText = findViewById(R.id.lisa_game_info);
        gameChannelTitle = findViewById(R.id.game_channel_title);
        gameLoadFailLayout.setOnClickListener(this);
        
        phoneLayout = findViewById(R.id.server_phone_layout);
        gameLayout = findViewById(R.id.server_game_layout);

        moreSetButton = findViewById(R.id.more_set);

        wifiStateIcon = findViewById(R.id.phone_wifi_state);
        wifiSsidText = findViewById(R.id.wifi_ssd);

        startServerLayout = findViewById(R.id.start_server_layout);
        unstartServerLayout = findViewById(R.id.unstart_server_layout);
        connectUrlText = findViewById(R.id.connect_url);

        stopServerButton = findViewById(R.id.stop_server_btn);
        scanServerButton = findViewById(R.id.scan_server_btn);
        wifiStateTip = findViewById(R.id.wifi_state_tip);
        startServerButton = findViewById(R.id.start_server_btn);
        // The image must be set to the animation resource before getDrawable is called. The cast
        // also needs that resource to be an animation list, or it throws ClassCastException.
        wifiStateIcon.setImageResource(R.anim.wifi_anim);
        wifiAnimation = (AnimationDrawable) wifiStateIcon.getDrawable();
        startServerButton.setOnClickListener(new StartServerClickListener(this));
        stopServerButton.setOnClickListener(new StopServerClickListener(this));
        moreSetButton.setOnClickListener(new MoreSetClickListener(this));
        scanServerButton.setOnClickListener(new ScanServerClickListener(this));

        // The screen shows the not-started state until a server callback changes it. When the
        // active network type is Wi-Fi, WeDroidApplication is asked to start the server right
        // away.
        showPhoneState(1);
        if (NetworkInfoHelper.getInstance(this).getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            WeDroidApplication.getInstance().startServer(this, false);
        }

        // Initialize
        showGameState(0);
        selectTab(tabGame);
        showGameState(0);
        // The loading layout stays up while the game info request is outstanding. The reply goes
        // to a GameInfoCallback built on this activity.
        RequestManager.getInstance().requestGameInfo(new GameInfoCallback(this));
    }

    final void updateWifiState() {
    	if (wifiHelper.isWifiConnected()) {
    		wifiStateIcon.setImageResource(R.drawable.wifi_state_4);
            // Every double quote is stripped, so an SSID reported as "Home", quotes included, is
            // shown as Home.
            String ssid = wifiHelper.getSsid().replaceAll("\"", "");
            wifiSsidText.setText(ssid == null ? getString(R.string.no_ssid) : ssid);
            startServerButton.setBackgroundResource(R.drawable.green_btn_selector);
            startServerButton.setClickable(true);
    	} else {
    		// Without Wi-Fi the start button turns gray and stops taking clicks, so the server
    		// cannot be started from it.
    		wifiStateIcon.setImageResource(R.drawable.wifi_state_0);
            wifiSsidText.setText(R.string.no_ssid);
            startServerButton.setBackgroundResource(R.drawable.gray_btn_selector);
            startServerButton.setClickable(false);
    	}
    }

    /**
     * Nulls the field and returns null, so the result can be used in the same assignment
     * expression.
     */
    static CustomAlertDialog clearAlertDialog(WDServerActivity activity) {
        activity.alertDialog = null;
        return null;
    }

    static TextView clearAlertTimeText(WDServerActivity activity) {
        activity.alertTimeText = null;
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_server_link_layout);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A screen-dim wake lock that also turns the screen on when acquired. With reference
        // counting off, one release drops it however many times it was acquired, which the release
        // calls in onPause, onResume, onStop and showAcceptDialog rely on.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        wakeLock.setReferenceCounted(false);

        appInfoLoader = AppInfoLoader.getInstance();
        wifiHelper = WifiHelper.getInstance(this);

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Lifts the lock screen while an accept dialog is shown; onStop puts it back.
        keyguardLock = keyguardManager.newKeyguardLock("wedroid");

        exitReceiver = new ExitReceiver(this);
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("com.android.weiphone.wedroid.exit");

        // Registered here and unregistered in onDestroy. The receiver gets this activity and is
        // filtered to the exit action only.
        registerReceiver(exitReceiver, exitFilter);
        
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new ServerPhoneStateListener(this);
        // Only signal-strength changes are listened for. onDestroy passes LISTEN_NONE to the same
        // listener to stop them.
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        
        // The views must exist before updateWifiState runs at the end, because it writes to the
        // icon, the SSID text and the start button.
        initViews();
        
        WDReceiver.register(this, this);

        WeDroidApplication.getInstance().setServerActivity(this);
        WeDroidApplication.getInstance().startListening();

        updateWifiState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate: the exit receiver, the phone listener and
        // WDReceiver, with the server released in between.
        unregisterReceiver(exitReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        WeDroidApplication.getInstance().releaseServer();
        
        WDReceiver.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens an exit confirmation instead of leaving at once. The dialog is 80% of
        // screenWidth wide, e.g. 864 px for a width of 1080. The yes, no and cancel listeners
        // receive the dialog and decide what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // create
            final CustomAlertDialog dlg = new CustomAlertDialog(this);
            dlg.setContentView(R.layout.wd_alert_dialog);
            dlg.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();

            // init
            ((ImageView) dlg.findViewById(R.id.alert_icon)).setImageResource(R.drawable.exit_icon);
            ((TextView) dlg.findViewById(R.id.alert_title)).setText(getString(R.string.exit_title));
            ((TextView) dlg.findViewById(R.id.alert_content)).setText(R.string.exit_content);
            Button btnNo = dlg.findViewById(R.id.alert_btn_no);
            btnNo.setText(R.string.exit_no);

            Button btnOk = dlg.findViewById(R.id.alert_btn_ok);
            btnOk.setText(R.string.exit_yes);

            btnOk.setOnClickListener(new ExitYesClickListener(this, dlg));
            btnNo.setOnClickListener(new ExitNoClickListener(this, dlg));
            dlg.setOnCancelListener(new ExitCancelListener(this));
            // super.onKeyDown is not called for Back, so the framework's own back handling does
            // not begin from this press.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the screen dim and sleep while the activity is in the background; onResume decides
        // whether to take the lock again.
        wakeLock.release();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is held only when getNetworkState() returns 1; any other value releases it.
        if (NetworkInfoHelper.getInstance(this).getNetworkState() == 1) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }

        MobclickAgent.onResume(this);
    }
    
    @Override
    public final void onMessage(int type, int serverState, String content) {
        // Forwards the message to the application, inserting the device's current local address
        // between the state and the content.
        WeDroidApplication.getInstance().dispatchMessage(type, serverState, wifiHelper.getLocalAddress(), content);
    }
    
    @Override
    public final void onWifiChanged() {
        updateWifiState();
    }
    
    @Override
    public final void onServerStopped() {
        showPhoneState(1);
        wifiAnimation.stop();
        updateWifiState();
        WeDroidApplication.getInstance().connectedClient = "";
        
        unbindWebService();
        
        // Unlike resetServerState, this also posts AppConfig.serverEvent so its subscribers are
        // notified of the stop.
        EventUtil.post(AppConfig.serverEvent);
    }

    @Override
    public final void showAcceptDialog(String content) {
        // Only one accept dialog exists at a time: a request that arrives while alertDialog is set
        // is ignored.
        if (alertDialog != null) return;

        // Any earlier timer is cancelled before a new one is made, so only one task keeps ticking.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // The task first runs after one second and then once a second until cancelTimer cancels
        // it.
        timer.schedule(new AcceptTimeoutTask(this), 1 * 1000, 1 * 1000);

        // Keeps the screen on and lifts the keyguard so the request can be seen on a sleeping or
        // locked device.
        wakeLock.acquire();
        keyguardLock.disableKeyguard();

        // On the SM701 model the dialog is tied to this activity. On other models it is built with
        // the application context and given TYPE_SYSTEM_ALERT below, because a dialog with no
        // activity window needs a system window type to be shown.
        if (Build.MODEL.equals("SM701")) {
            alertDialog = new CustomAlertDialog(this);
        } else {
            alertDialog = new CustomAlertDialog(getApplicationContext());
        }

        alertDialog.setContentView(R.layout.wd_alert_dialog);

        alertDialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
        alertDialog.setCanceledOnTouchOutside(false);

        if (!Build.MODEL.equals("SM701")) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();

        // init
        ((ImageView) alertDialog.findViewById(R.id.alert_icon)).setImageResource(R.drawable.alert_icon);

        ((TextView) alertDialog.findViewById(R.id.alert_title)).setText(R.string.accept_title);
        ((TextView) alertDialog.findViewById(R.id.alert_content)).setText(content + '\n' + getString(R.string.accept_content));

        alertTimeText = alertDialog.findViewById(R.id.alert_content_time);
        alertTimeText.setVisibility(View.VISIBLE);
        // Message 0 goes to the ServerHandler only after alertTimeText has been stored and made
        // visible.
        handler.sendEmptyMessage(0);

        Button btnNo = alertDialog.findViewById(R.id.alert_btn_no);
        btnNo.setText(R.string.accpet_no);

        Button btnOk = alertDialog.findViewById(R.id.alert_btn_ok);
        btnOk.setText(R.string.accept_yes);

        btnOk.setOnClickListener(new AcceptYesClickListener(this));
        btnNo.setOnClickListener(new AcceptNoClickListener(this));
        alertDialog.setOnCancelListener(new AcceptCancelListener(this));

        // The wake lock taken above is dropped again when getNetworkState() returns 0, after the
        // dialog is already on screen.
        if (NetworkInfoHelper.getInstance(this).getNetworkState() == 0) {
            wakeLock.release();
        }
    }

    /**
     * Built with this activity during construction, before onCreate runs.
     */
    Handler handler = new ServerHandler(this);

    @Override
    public final void onScreenShot() {
    }

    @Override
    public final void onConnectAccepted() {
        EventUtil.post(AppConfig.serverEvent);
        
        // Copies the app info that AppInfoLoader holds at this moment into the application.
        WeDroidApplication.getInstance().setAppInfo(AppInfoLoader.getInstance().getAppInfo());
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the activity leaves the screen, this undoes the keyguard and wake lock changes
        // that showAcceptDialog made.
        keyguardLock.reenableKeyguard();
        wakeLock.release();
    }

    @Override
    public final void onClientDisconnected() {
        
    }
    
    /**
     * Does nothing when no timer exists. Otherwise it cancels the timer and restores the 30-second
     * countdown, so the next dialog starts from 30.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timeoutSeconds = 30;
        }
    }

    @Override
    public final void onClientConnected() {}

    @Override
    public final void onServerStart() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.server_bottom_widget_game) {
            selectTab(tabGame);
        } else if (v.getId() == R.id.server_bottom_widget_phone) {
            selectTab(tabPhone);
        } else if (v.getId() == R.id.game_load_fail) {
        	// Tapping the failure layout retries: the loading layout is shown again and a new game
        	// info request is sent.
        	showGameState(0);
        	RequestManager.getInstance().requestGameInfo(new GameInfoCallback(this));
        }
    }

}
