/*
 * Shows a simpler server screen: the Wi-Fi icon, the SSID, a start button and, once
 * showServerAddress runs, the server URL. onCreate draws the Wi-Fi state, starts listening through
 * WeDroidApplication and registers with WDReceiver; onDestroy undoes both in reverse order. Of the
 * WDListener callbacks, only onServerStopped, onWifiChanged and onScreenShot have bodies, and the
 * first two redraw the Wi-Fi view. WifiStateReceiver redraws it for two Wi-Fi broadcast actions.
 */
package com.seldato.droid.tutu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.weiphone.droid.explorer.tool.ScreenShotTool;
import com.android.weiphone.droid.receiver.WDListener;
import com.android.weiphone.droid.receiver.WDReceiver;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.WifiHelper;
import com.umeng.analytics.MobclickAgent;

public class WeDroidActivity extends WDABSActivity implements WDListener {

    ImageView wifiStateIcon;
    TextView ssidText;
    private View startStopButton;
    TextView ipAddressText;

    AppInfoLoader appInfoLoader;
    String ipAddress;
    Handler handler = new WeDroidHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature comes after super.onCreate but still before setContentView, which
        // is the order the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.server_link_layout);
        appInfoLoader = AppInfoLoader.getInstance();
        startStopButton = findViewById(R.id.start_stop_button);
        ipAddressText = findViewById(R.id.link_ipaddr);
        wifiStateIcon = findViewById(R.id.link_wifi_state);
        ssidText = findViewById(R.id.link_wifi_ssid);
        startStopButton.setOnClickListener(clickListener);
        refreshWifiState();

        WeDroidApplication.getInstance().startListening();
        WDReceiver.register(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WDReceiver.unregister(this);
        WeDroidApplication.getInstance().stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    static void showServerAddress(WeDroidActivity activity) {
        activity.ipAddress = activity.appInfoLoader.getIpAddress();
        String url = "http://" + activity.ipAddress + ":" + AppConfig.serverPort + "/";
        activity.ipAddressText.setText(url);
        activity.bindWebService();
    }

    final void refreshWifiState() {
        WifiManager mgr = (WifiManager) getSystemService(WIFI_SERVICE);
        mgr.getWifiState();

        WifiInfo winfo = mgr.getConnectionInfo();
        // The SSID comes from the system WifiInfo and is null when no info is returned, while the
        // connected flag comes from WifiHelper. The SSID is shown only when connected; otherwise a
        // fixed no-network text appears.
        String ssid = (winfo == null) ? null : winfo.getSSID();

        boolean connect = WifiHelper.getInstance(this).isWifiConnected();
        wifiStateIcon.setImageResource((connect) ? R.drawable.wifi_state4 : R.drawable.wifi_state0);
        ssidText.setText((!connect) ? "无wifi网络" : ssid);

        // Without Wi-Fi the button is disabled, and below its label loses its icon and turns gray.
        startStopButton.setEnabled(connect);

        TextView connectText = findViewById(R.id.start_stop_button_text);
        connectText.setText("启动服务");
        connectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connect, 0, 0, 0);
        connectText.setTextColor(getResources().getColor(R.color.remote_connect_text));

        if (connect) {
            connectText.setText("启动服务");
            connectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connect, 0, 0, 0);
            connectText.setTextColor(getResources().getColor(R.color.remote_connect_text));
        } else {
            connectText.setText("无wifi网络");
            connectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            connectText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Field initializers run at construction, so the listener exists before onCreate attaches it.
     */
    View.OnClickListener clickListener = new StartStopClickListener(this);

    @Override
    public final void onMessage(int type, int code, String content) {
    }

    @Override
    public final void onServerStopped() {
        unbindWebService();
        refreshWifiState();
    }

    @Override
    public final void onClientConnected() {
    }

    @Override
    public final void onClientDisconnected() {
    }

    @Override
    public final void onWifiChanged() {
        refreshWifiState();
    }

    @Override
    public final void onScreenShot() {
        // Only constructs a ScreenShotTool and keeps no reference to it.
        new ScreenShotTool();
    }

    @Override
    public final void onConnectAccepted() {
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    public final void showAcceptDialog(String content) {
    }

    @Override
    public final void onServerStart() {
    }

    /**
     * Both accepted actions, compared ignoring case, lead to refreshWifiState. It is called on the
     * activity field with no check, so that field must hold a live WeDroidActivity before a
     * broadcast is delivered.
     */
    public static class WifiStateReceiver extends BroadcastReceiver {

        WeDroidActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.android.weiphone.droid.wifi.connect")) {
                activity.refreshWifiState();
            } else if (intent.getAction().equalsIgnoreCase("com.android.weiphone.droid.wifi.unconnect")) {
                activity.refreshWifiState();
            }
        }

    }

}
