/*
 * Ad view that supplies no child holder of its own and relays window attach, window detach and
 * ad-shown events to whatever child holder the base class reports.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;

public class WindowFormatsAdView extends BasicFormatsAdViewImpl {

    public WindowFormatsAdView(Context context) {
        super(context);
    }

    public static WindowFormatsAdView create(Context context) {
        return new WindowFormatsAdView(context);
    }

    /**
     * Replaces the base behavior without calling super, so showing the ad triggers the child's
     * onDetach.
     */
    @Override
    public void onAdShown() {
        if (getFormatsChildAdView() != null) {
            getFormatsChildAdView().onDetach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getFormatsChildAdView() != null) {
            getFormatsChildAdView().onAttach();
        }
    }

    /**
     * Returns null, which is why every use of getFormatsChildAdView() in this class is
     * null-checked.
     */
    @Override
    protected AdViewHolder createChildAdView() {
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getFormatsChildAdView() != null) {
            getFormatsChildAdView().onRecycle();
        }
    }

}
