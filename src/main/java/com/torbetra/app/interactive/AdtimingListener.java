/*
 * Adapter from the SDK's interactive-ad callbacks to the weakly held AdView: when an ad becomes
 * ready it is shown at once with the stored context and the view is notified, and a load failure
 * is reported to the view. Close events and onEvent are ignored.
 */
package com.torbetra.app.interactive;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.torbetra.app.ad.core.AdView;
import com.torbetra.app.base.AdListenerHolder;

public class AdtimingListener extends AdListenerHolder<String> implements InteractiveAdListener {
    private InteractiveAd interactiveAd;
    private Context context;

    public AdtimingListener(Context context, AdView listener, InteractiveAd interactiveAd) {
        super(listener);
        this.interactiveAd = interactiveAd;
        this.context = context;
    }

    @Override
    public void onADFail(String error) {
        AdView listener = getListener();
        if (listener != null){
            listener.getAdFailed();
        }
    }

    @Override
    protected void onEvent(String event) {

    }

    @Override
    public void onADReady() {
        AdView listener = getListener();
        // Showing does not depend on the view still existing; only the notification is skipped if
        // it was collected.
        if(interactiveAd != null) {
            interactiveAd.show(context);
        }

        if(listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public void onADClose() {
    }
}
