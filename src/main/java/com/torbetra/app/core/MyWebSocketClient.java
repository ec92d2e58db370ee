/*
 * Maintains a single WebSocket connection, reconnects it when it drops, and turns incoming JSON
 * messages into download updates or a download-terminated notice. getInstance creates the static
 * client. Once startHeartbeat runs, heartbeatCheckTask checks the client every 10 seconds on the
 * Handler's thread and starts a reconnect when it finds it closed. connectAsync and
 * scheduleReconnect share the reconnecting flag, so only one reconnectBlocking call runs at a
 * time. closeSocket closes the connection and clears the instance, so the next getInstance call
 * builds a new client.
 */
package com.torbetra.app.core;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.util.ActivityUtil;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.DownloadWSBean;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.DownloadFailedDialog;
import com.torbetra.market.download.DownloadFacade;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class MyWebSocketClient extends WebSocketClient {

    private static long lastActivityTime;

    private static MyWebSocketClient instance;
    private static int retryCount;
    /**
     * Set by whichever path starts a reconnect and cleared in that path's finally block.
     * compareAndSet lets only one caller win.
     */
    private static final AtomicBoolean reconnecting = new AtomicBoolean(false);

    private static final long HEARTBEAT_CHECK_MS = 10000; // 每10秒检查一次
    private static final long PING_INTERVAL_MS = 50000;

    int counter = 0;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * client. The timers and restartHeartbeatTask run there.
     */
    private Handler handler = new Handler();

    /**
     * 发送即时消息
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (instance != null && instance.isOpen()) {
                instance.send("我是空消息");
                LogUtil.w("MyWebSocketClient ->发送1条消息给后台");
            }
            // Reschedules itself every 50 seconds whether or not a message was sent, until
            // stopTimers removes it.
            handler.postDelayed(this, PING_INTERVAL_MS);
        }
    };

    /**
     * 定时重连
     */
    private Runnable heartbeatCheckTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.w("MyWebSocketClient ->心跳包检测websocket连接状态: ");
            if (instance != null) {
                if (instance.isClosed()) {
                    scheduleReconnect();
                }
            } else {
                connectAsync();
            }
            // 无论是否重连，都安排下一次心跳包检查
            handler.postDelayed(this, HEARTBEAT_CHECK_MS);
        }
    };

    private Runnable restartHeartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Removing any pending check first keeps a single heartbeat chain running after a
            // reconnect.
            handler.removeCallbacks(heartbeatCheckTask);
            startHeartbeat();
        }
    };
    /**
     * Synchronized so concurrent first calls create one client. Later calls return that client and
     * ignore serverUri.
     */
    public static synchronized MyWebSocketClient getInstance(URI serverUri) {
        if (instance == null) {
            instance = new MyWebSocketClient(serverUri);
        }
        return instance;
    }

    public MyWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * Works on a new thread so reconnectBlocking does not block the caller. A client that was
     * never connected gets connect(). A closing or closed client gets reconnectBlocking() only if
     * no other reconnect holds the flag. An open or connecting client is left alone.
     */
    public static void connectAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyWebSocketClient client = instance;
                if (client != null && !client.isOpen()) {
                    if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        try {
                            client.connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((client.getReadyState().equals(ReadyState.CLOSING)
                            || client.getReadyState().equals(ReadyState.CLOSED))
                            && reconnecting.compareAndSet(false, true)) {
                        try {
                            client.reconnectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            reconnecting.set(false);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Pending timers are removed before the reconnect thread starts, and the heartbeat is
     * rescheduled when it ends. A call made while another reconnect is running does nothing.
     */
    private void scheduleReconnect() {
        LogUtil.e("MyWebSocketClient ->开启重连");
        if (!reconnecting.compareAndSet(false, true)) {
            return;
        }
        stopTimers();  // 先停止旧的定时器
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.e("WebSocketService", "开启重连");
                    instance.reconnectBlocking();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even after a failure, so the next heartbeat check or error can try
                    // again.
                    reconnecting.set(false);
                    // Posted to the handler so the heartbeat restarts on the handler's thread
                    // rather than this reconnect thread. The ping task is not restarted here.
                    handler.post(restartHeartbeatTask);
                }
            }
        }.start();
    }

    private void stopTimers() {
        handler.removeCallbacks(heartbeatCheckTask);
        handler.removeCallbacks(pingTask);
    }

    /**
     * instance is cleared even if close throws. Because the close is local, onClose does not
     * trigger a reconnect.
     */
    public void closeSocket()
    {
        try {
            if (instance != null) {
                instance.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            instance = null;
        }
    }

    /**
     * The first check runs 10 seconds after this call. Calling it again while a check is pending
     * starts a second chain.
     */
    public void startHeartbeat() {
        handler.postDelayed(heartbeatCheckTask, HEARTBEAT_CHECK_MS);
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        retryCount = 0;
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject ws = new JSONObject(message);
            DownloadWSBean bean = new DownloadWSBean();
            bean.setApp_download_url(ws.optString("app_download_url"));
            bean.setEntity_id(ws.optInt("entity_id"));
            // pull_status defaults to 1 when absent, so such a message is treated as a normal
            // download update.
            bean.setPull_status(ws.optInt("pull_status",1));

            if (bean.getPull_status()==1){
                DownloadFacade.getInstance().updateFromWs(bean,true);
            }else {
                // The dialog needs a FragmentActivity's fragment manager. With any other top
                // activity, only a toast is shown and no task is deleted.
                if (ActivityUtil.getTopActivity() instanceof FragmentActivity){
                    AppDialogManager manager = new AppDialogManager(((FragmentActivity)ActivityUtil.getTopActivity()).getSupportFragmentManager());
                    manager.showDownloadFailedDialog("DOWNLOAD_FAILED",
                            TutuApplication.getInstance().getContext().getResources().getString(R.string.download_terminated), new DownloadFailedDialog.ConfirmCallback() {
                                @Override
                                public void confirmDelete() {
                                    // The task is deleted only when the user confirms, using
                                    // entity_id converted to a string as the app id.
                                    DownloadFacade.getInstance().deleteTaskByAppId(String.valueOf(bean.getEntity_id()));
                                }
                            });
                }else {ToastUtil.getInstance().show(WelvelorApplication.getStaticContext(),
                        TutuApplication.getInstance().getContext().getResources().getString(R.string.download_terminated));}
            }
        } catch (JSONException e) {
            // A message that is not a JSON object is logged and otherwise ignored.
            e.printStackTrace();
        }
    }



    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // The library's default SSL parameter setup is applied only on Android N and later. On
        // older versions the parameters stay as passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Goes through scheduleReconnect, whose flag check drops the call if a reconnect is
        // already running.
        scheduleReconnect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
         Log.e("MyWebSocketClient", "onClose: " + reason);
        // Only a close started by the remote end reconnects. A local close, as from closeSocket,
        // does not.
        if (remote) {
           scheduleReconnect();
        }
    }
}
