/*
 * Runs after the rewarded ad shown by VipTipListener.cancel is dismissed and queues the owning
 * listener's appBean. It queues at once on Wi-Fi or with no connection, and on mobile data only
 * when download_using_data equals 1; otherwise it shows the add-network dialog.
 */
package com.torbetra.app.view.downloadview;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.NetworkUtils;
import com.torbetra.app.ads.common.AbstractAdsListener;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.download.DownloadFacade;

class VipLoginCallback extends AbstractAdsListener {

    final VipTipListener owner;

    VipLoginCallback(VipTipListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissed() {
        if (NetworkUtils.isWifiConnected(owner.activity) ||
                !NetworkUtils.isNetworkConnected(owner.activity)) {
            // owner.owner reaches the DownloadClickListener that holds the bean.
            DownloadFacade.getInstance().download(owner.owner.appBean, true);
            return;
        }
        if (SystemShared.getValue(owner.activity, "download_using_data", 0) == 1) {
            DownloadFacade.getInstance().download(owner.owner.appBean, true);
            return;
        }
        TutuDialogActivity.showAddNetWorkDialog(owner.activity, owner.owner.appBean);
    }
}
