/*
 * On message 0, measures the cache folder on the main looper and shows its size with an "M"
 * suffix. Other messages are ignored.
 */
package com.seldato.droid.tutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.weiphone.droid.util.EventUtil;

import java.io.File;

/**
 * 0: the cache was emptied, show its size.
 */
public class SettingHandler extends Handler {

    private final SettingActivity activity;

    public SettingHandler(SettingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The folder is measured after it is emptied, so the label shows what remains rather
            // than what was freed.
            activity.cacheSizeText.setText(EventUtil.getFolderSize(new File(AppConfig.cacheDir)) + "M");
        }
    }
}
