/*
 * Tracks server time when the device clock is off by five minutes or more. syncServerTime asks the
 * server for its time; when the gap is large enough, it stores that time and starts a one-second
 * tick counter. getServerTime then adds the elapsed ticks to the stored value, and otherwise
 * returns the device clock. release cancels the request and resets all state.
 */
package com.torbetra.app.core;

import app.common.bus.event.TrackTimeEvent;

import android.os.Handler;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.util.ToastUtil;
import com.torbetra.app.api.TutuApiClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class TimeSyncManager {
    private static TimeSyncManager instance;
    private volatile int elapsedSeconds = 0;
   private long serverTimeMs = 0;
    /**
     * Bound to the constructing thread's Looper, where tickTask runs.
     */
    private Handler handler = new Handler();
    private CompositeDisposable request;

    public static TimeSyncManager getInstance() {
        if (instance == null)
            synchronized (TimeSyncManager.class) {
                instance = new TimeSyncManager();
            }
        return instance;
    }

    private Runnable tickTask = new Runnable() {

        public void run() {
            elapsedSeconds++;
            handler.postDelayed(tickTask, 1000L);
        }
    };

    private TimeSyncManager() {

        elapsedSeconds = 0;
    }

    private void startTicking() {
        // Removing first keeps one tick chain running, and the count restarts at 0 from the new
        // server time.
        handler.removeCallbacks(tickTask);
        elapsedSeconds = 0;
        handler.postDelayed(tickTask, 1000L);
    }

    private void stopTicking() {
        handler.removeCallbacks(tickTask);
        elapsedSeconds = 0;
    }

    public long getServerTime() {
        // Ticks are whole seconds, so the result can trail the real server time by up to about a
        // second. Example: a stored 1,000,000 ms after 30 ticks gives 1,030,000 ms.
        if (serverTimeMs == 0)
            return System.currentTimeMillis();
        else
            return serverTimeMs + (elapsedSeconds * 1000);
    }

    public void syncServerTime() {
        // Cleared first so getServerTime returns the device clock until the reply arrives.
        serverTimeMs = 0;
        if(request == null || request.isDisposed()){
            request = new CompositeDisposable();
        }
        TutuApiClient.getInstance().getServerTime(request, new JsonCallback()
        {
            @Override
            public void onResponse(int resultCode, JSONObject data, String message) {
                if (resultCode == 1 && data != null) {
                    // server_time arrives in seconds. A missing or zero value yields 0, which the
                    // check below treats as no server time.
                    serverTimeMs = data.optLong("server_time") * 1000;
                    int trackTime = data.optInt("track_time");
                    TrackTimeEvent trackTimeEvent = new TrackTimeEvent(trackTime);
                    EventBus.getDefault().post(trackTimeEvent);
                    // Example: a server time 6 minutes ahead of the device is kept and ticking
                    // starts. A 2 minute gap is discarded, and the device clock is used.
                    if (serverTimeMs != 0 && Math.abs(serverTimeMs - System.currentTimeMillis()) >= 1000 * 60 * 5)
                        startTicking();
                    else {
                        serverTimeMs = 0;
                        stopTicking();
                    }
                } else {
                    // On failure the message is shown and the counter is reset; serverTimeMs stays
                    // 0, so the device clock is used.
                    ToastUtil.getInstance().show(NetClient.getInstance().getContext(), message);
                    stopTicking();
                }
            }
        });
    }

    public void release() {
        if(request != null && !request.isDisposed()){
            request.dispose();
            request.clear();
        }
        stopTicking();
        serverTimeMs = 0;
        elapsedSeconds = 0;
    }
}
