package com.seldato.droid.tutu;

import android.view.View;

/**
 * Tells a friend about the app through the first platform the share service offers.
 */
public class ShareInstallClickListener implements View.OnClickListener {

    private final WDStartMoveDataActivity activity;

    public ShareInstallClickListener(WDStartMoveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.socialService.setShareContent(activity.shareText);
        activity.socialService.postShare(activity, activity.socialService.getConfig().getPlatforms().get(0), null);
    }
}
