/*
 * Passes InteractiveAd callbacks on to the TutuAdView held by AdPresenter. When the ad is ready it
 * is shown at once and the view is told it opened. A load failure is reported to the view. Close
 * events and handleResult do nothing.
 */
package com.torbetra.app.interactive;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.torbetra.app.ad.base.AdPresenter;
import com.torbetra.app.ad.core.TutuAdView;

public class AdtInteractiveListener extends AdPresenter<String> implements InteractiveAdListener {
    private InteractiveAd interactiveAd;
    private Context context;

    public AdtInteractiveListener(Context context, TutuAdView adCore, InteractiveAd interactiveAd) {
        super(adCore);
        this.interactiveAd = interactiveAd;
        this.context = context;
    }

    @Override
    public void onADReady() {
        TutuAdView listener = getAd();
        // The show call is made before onAdOpened, so the view is notified after the ad is
        // displayed.
        if (interactiveAd != null) {
            interactiveAd.show(context);
        }

        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onADFail(String error) {
        TutuAdView listener = getAd();
        // The SDK's error string is not passed on; the view only learns that loading failed.
        if (listener != null)
            listener.getAdFailed();
    }

    @Override
    public void onADClose() {
    }

    @Override
    protected void handleResult(String result) {

    }
}
