/*
 * Answers the VIP tip dialog for a bean that already has a download URL. Cancel shows a rewarded
 * ad and downloads through VipLoginCallback once the ad closes; confirm opens the VIP page only
 * for a logged-in user.
 */
package com.torbetra.app.view.downloadview;

import android.app.Activity;
import android.content.Intent;

import com.torbetra.app.ads.common.OpenAdLauncher;
import com.torbetra.app.ui.dialog.VIPTipDialog;
import com.torbetra.market.activity.TutuVipActivity;

class VipTipListener implements VIPTipDialog.TipDialogListener {

    final DownloadClickListener owner;

    final Activity activity;

    VipTipListener(DownloadClickListener owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void cancel() {
        OpenAdLauncher.requireAdSdk().showRewardedAd(activity, new VipLoginCallback(this));
    }

    @Override
    public void confirm() {
        if (owner.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, TutuVipActivity.class);
            activity.startActivity(intent);
        }
    }
}
