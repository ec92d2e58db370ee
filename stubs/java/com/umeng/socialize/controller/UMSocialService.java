/*
 * Stand-in for the old Umeng socialize SDK's UMSocialService. No share service is reached: a post
 * sends the share text to Android's own share sheet (ACTION_SEND) and reports to the listener,
 * on the main thread, onStart and then onComplete (200 when the sheet opened, 40000 when not).
 */
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMSocialService {

    private final String descriptor;
    private final Config config = new Config();
    private String shareContent;
    private Object shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareMedia(Object media) {
        this.shareMedia = media;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        boolean sent;
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareContent == null ? "" : shareContent);
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            sent = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            sent = false;
        }
        if (listener == null) {
            return;
        }
        final int status = sent ? 200 : 40000;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, status, new SocializeEntity(descriptor));
            }
        });
    }

    /**
     * The platforms offered by the share board.
     */
    public static class Config {
        private final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));
        private boolean showToast = true;

        public void closeToast() {
            showToast = false;
        }

        public void removePlatform(SHARE_MEDIA... media) {
            platforms.removeAll(Arrays.asList(media));
        }

        public void setPlatforms(SHARE_MEDIA... media) {
            platforms.clear();
            platforms.addAll(Arrays.asList(media));
        }

        public List<SHARE_MEDIA> getPlatforms() {
            return platforms;
        }
    }
}
