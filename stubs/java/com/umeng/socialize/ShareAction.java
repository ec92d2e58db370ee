/*
 * Stand-in for the Umeng socialize SDK's ShareAction. No share service is reached: the text and
 * link go to Android's own share sheet (ACTION_SEND), and the result goes to the caller's
 * listener: onStart, then onResult once the sheet was opened, or onError when it could not be.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA media = platform;
        Throwable failure = null;
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, buildText());
            if (web != null && web.getTitle() != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException | SecurityException e) {
            failure = e;
        }
        if (listener == null) {
            return;
        }
        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                if (error == null) {
                    listener.onResult(media);
                } else {
                    listener.onError(media, error);
                }
            }
        });
    }

    private String buildText() {
        StringBuilder b = new StringBuilder();
        if (text != null) {
            b.append(text);
        }
        if (web != null) {
            if (web.getDescription() != null && text == null) {
                b.append(web.getDescription());
            }
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(web.toUrl());
        } else if (image != null && image.toUrl() != null && text == null) {
            b.append(image.toUrl());
        }
        return b.toString();
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }
}
