/*
 * Turns WeDroid broadcasts into calls on one WDListener. register builds a filter for the ten
 * WeDroid actions plus the system connectivity change, registers a new receiver on the given
 * context and records it in a map keyed by that context. unregister removes that map entry and
 * unregisters its receiver. onReceive matches the action and calls the listener method for it.
 * Each context has at most one receiver, and its broadcasts reach only the listener given last.
 */
package com.android.weiphone.droid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the WeDroid broadcasts (server, client, transfer and wifi events) on to a screen's WDListener.
 * One registration per context.
 */
public class WDReceiver extends BroadcastReceiver {

    public static final String ACTION_REQ_ACCEPT = "com.android.weiphone.droid.action.REQ_ACCEPT";
    public static final String ACTION_CLIENT_BREAK = "com.android.weiphone.droid.action.CLIENT_BREAK";
    public static final String ACTION_CLIENT_CONNECT = "com.android.weiphone.droid.action.CLIENT_CONNECT";
    public static final String ACTION_SERVER_START = "com.android.weiphone.droid.action.SERVER_START";
    public static final String ACTION_SERVER_STOP = "com.android.weiphone.droid.action.SERVER_STOP";
    public static final String ACTION_WIFI_CONNECT = "com.android.weiphone.droid.wifi.connect";
    public static final String ACTION_WIFI_UNCONNECT = "com.android.weiphone.droid.wifi.unconnect";
    public static final String ACTION_START_KC = "com.android.tutuapp.wedroid.start_kc";
    public static final String ACTION_FINISH_KC = "com.android.tutuapp.wedroid.finish_kc";
    public static final String ACTION_END_KC = "com.android.tutuapp.wedroid.end_kc";

    /**
     * Read and changed only by register and unregister, which are both synchronized on the class,
     * so changes to the map never interleave.
     */
    private static final Map<Context, WDReceiver> RECEIVERS = new HashMap<Context, WDReceiver>();

    private final WDListener listener;

    private WDReceiver(WDListener listener) {
        this.listener = listener;
    }

    public static synchronized void register(Context context, WDListener listener) {
        // Drops any receiver this context already has, so registering twice does not deliver each
        // broadcast to two listeners.
        unregister(context);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {ACTION_REQ_ACCEPT, ACTION_CLIENT_BREAK, ACTION_CLIENT_CONNECT,
                ACTION_SERVER_START, ACTION_SERVER_STOP, ACTION_WIFI_CONNECT,
                ACTION_WIFI_UNCONNECT, ACTION_START_KC, ACTION_FINISH_KC, ACTION_END_KC,
                ConnectivityManager.CONNECTIVITY_ACTION}) {
            filter.addAction(action);
        }
        WDReceiver receiver = new WDReceiver(listener);
        // From Android 13, a receiver registered at run time must state whether other apps may
        // send to it; this one is marked not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        RECEIVERS.put(context, receiver);
    }

    public static synchronized void unregister(Context context) {
        WDReceiver receiver = RECEIVERS.remove(context);
        // Null when the context was never registered or is already unregistered. Nothing is done
        // then, which avoids the IllegalArgumentException that unregisterReceiver throws for an
        // unknown receiver.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REQ_ACCEPT.equals(action)) {
            // The extra may be absent, and then the dialog gets null.
            listener.showAcceptDialog(intent.getStringExtra("request_ip"));
        } else if (ACTION_CLIENT_BREAK.equals(action)) {
            listener.onClientDisconnected();
        } else if (ACTION_CLIENT_CONNECT.equals(action)) {
            listener.onClientConnected();
        } else if (ACTION_SERVER_START.equals(action)) {
            listener.onServerStart();
        } else if (ACTION_SERVER_STOP.equals(action)) {
            listener.onServerStopped();
        } else if (ACTION_START_KC.equals(action)) {
            listener.onStateChanged(0);
        } else if (ACTION_FINISH_KC.equals(action)) {
            listener.onStateChanged(1);
        } else if (ACTION_END_KC.equals(action)) {
            listener.onStateChanged(2);
        } else {
            // Reached by the two WeDroid wifi actions and the system connectivity change, because
            // every other action in the filter is matched above.
            listener.onWifiChanged();
        }
    }
}
