package com.torbetra.app.user.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resend countdowns of verification codes, one per key ("register_mobile", "register_email").
 * They outlive the screens: a screen that comes back reads the seconds left. While any countdown
 * runs, every listener hears each second of it, and once more when it ends.
 */
public class CountdownManager {

    public interface CountdownListener {
        /** seconds is what is left, -1 once the countdown of this key has ended. */
        void onCodeCountDown(String key, int seconds);
    }

    private static CountdownManager instance;

    private final Map<String, Long> endTimes = new HashMap<>();
    private final List<CountdownListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    /** Starts (or starts again) the countdown of the key with the record's seconds. */
    public void restoreCountdown(String key, PhoneCodeRecord record) {
        if (key == null || record == null) return;
        endTimes.put(key, SystemClock.elapsedRealtime() + record.getSeconds() * 1000L);
        handler.removeCallbacks(tick);
        onTick();
    }

    /** Whole seconds left for the key, rounded up; -1 when none runs. */
    public int getRemainingSeconds(String key) {
        Long end = endTimes.get(key);
        if (end == null) return -1;
        long left = end - SystemClock.elapsedRealtime();
        if (left <= 0) return -1;
        return (int) ((left + 999) / 1000);
    }

    public void addListener(CountdownListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CountdownListener listener) {
        listeners.remove(listener);
    }

    private void onTick() {
        List<String> keys = new ArrayList<>(endTimes.keySet());
        for (String key : keys) {
            int seconds = getRemainingSeconds(key);
            if (seconds == -1) {
                endTimes.remove(key);
            }
            for (CountdownListener listener : new ArrayList<>(listeners)) {
                listener.onCodeCountDown(key, seconds);
            }
        }
        if (!endTimes.isEmpty()) {
            handler.postDelayed(tick, 1000);
        }
    }
}
