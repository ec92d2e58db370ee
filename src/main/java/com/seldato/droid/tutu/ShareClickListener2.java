/*
 * Receives the share result. onStart does nothing, and onComplete shows a short toast: the done
 * text for status 200, the failure text for anything else.
 */
package com.seldato.droid.tutu;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Result of a share: a toast says whether it went out.
 */
public class ShareClickListener2 implements SocializeListeners.SnsPostListener {

    private final MoveDataSuccessActivity activity;

    public ShareClickListener2(MoveDataSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
        // Only 200 counts as success; every other status code, whatever it means, gives the
        // failure toast.
        Toast.makeText(activity, statusCode == 200 ? R.string.wd_share_done : R.string.wd_share_failed, Toast.LENGTH_SHORT).show();
    }
}
