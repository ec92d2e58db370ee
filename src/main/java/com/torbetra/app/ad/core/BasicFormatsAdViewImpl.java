/*
 * Container layout for an inline ad. requestAd creates a child AdViewHolder through the subclass
 * and asks AdProviderFactory for a loader, with this view as the callback target. The provider
 * then calls setTutuAdvert, which binds the advert, swaps the child view in and shows the layout.
 * Or it calls getAdFailed, which hides the layout and blocks further loads until allowReload. The
 * requested and canLoad flags gate requestAd, and an optional weakly held AdLoadListener hears the
 * outcome.
 */
package com.torbetra.app.ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelor.android.util.StringUtils;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.ads.common.AdLoadListener;

import java.lang.ref.WeakReference;

public abstract class BasicFormatsAdViewImpl extends FrameLayout implements TutuAdView {
    private AdViewHolder childAdView;
    private boolean requested = false;  //is requested?
    private AdvertInfo advert;
    /**
     * Weak so this view does not keep the caller's listener alive; callbacks are skipped once it
     * is collected.
     */
    private WeakReference<AdLoadListener> listener;
    private boolean keepVisible = false;  // false为广告没下来时隐藏布局
    /**
     * Cleared by getAdFailed and set again by allowReload or setTutuAdvert; while it is false,
     * requestAd does nothing.
     */
    private boolean canLoad = true;

    public BasicFormatsAdViewImpl(Context context) {
        this(context, null);
    }

    public BasicFormatsAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicFormatsAdViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    // Used for reloading ads. Just fill in the data and show ads directly.
    public void bindAndShow() {
        // Does nothing until an advert has arrived and requestAd has created a child view.
        if (advert != null && childAdView != null) {
            childAdView.bindAdvert(advert);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    public void loadAd(Activity activity, String placementCode, String config) {
        loadAdWithListener(activity, placementCode, config, null);
    }

    public void loadAdWithListener(Activity activity, String placementCode, String config, AdLoadListener listener) {
        // A null listener keeps whatever listener an earlier call registered.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
        requestAd(activity, placementCode, config);
    }

    // allow reload
    public void allowReload() {
        canLoad = true;
    }

    synchronized void requestAd(Activity activity, String placementCode, String adUnitId) {
        // requested is cleared by setTutuAdvert, getAdFailed or a request without ids, so
        // overlapping calls return here.
        if (requested || !canLoad) {
            return;
        }
        requested = true;
        // Hidden only while there is no advert yet, so an ad already shown stays visible during a
        // reload.
        if (advert == null && !keepVisible) {
            setVisibility(GONE);
        }

        // Without both ids no provider is contacted, so requested is cleared at once to allow a
        // later attempt.
        if (StringUtils.isEmpty(placementCode) || StringUtils.isEmpty(adUnitId)) {
            requested = false;
            setVisibility(GONE);
        } else {
            childAdView = createChildAdView();
            if (childAdView != null) {
                AdProviderFactory.createProvider(activity, "mintegral", placementCode, adUnitId, this);
            }

        }
    }

    @Override
    public void getAdFailed() {
        canLoad = false;
        requested = false;
        setVisibility(GONE);
        if (listener != null && listener.get() != null) {
            listener.get().onAdLoadFailed("load failed");
        }
    }

    @Override
    public void onAdOpened() {
    }

    public void onAdShown() {

    }

    @Override
    public View getClickView() {
        if (childAdView != null) {
            return childAdView.getView();
        }
        return this;
    }

    protected abstract AdViewHolder createChildAdView();

    public AdViewHolder getFormatsChildAdView() {
        return childAdView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setTutuAdvert(AdvertInfo advert) {

        this.advert = advert;
        if (null != childAdView) {
            this.childAdView.bindAdvert(advert);
        }

        requested = false;  //When retry refresh should be reset to false
        // Removing all views first keeps a single child even when an advert arrives again after a
        // reload.
        removeAllViews();
        addView(childAdView.getView());
        setVisibility(View.VISIBLE);
        canLoad = true;
        if (listener != null && listener.get() != null) {
            listener.get().onAdLoaded(advert);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (null != layoutParams) {
            if (visibility == View.GONE) {
                layoutParams.width = 0;
                layoutParams.height = 0;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }
}
