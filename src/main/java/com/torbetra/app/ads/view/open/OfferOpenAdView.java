/*
 * Shows an open-screen ad made of one image and a skip button that has a separate seconds label.
 * onViewCreated looks up the views by resource name and hides the container and the skip button.
 * bindAdvert loads the image and reveals the container, starting the base-class countdown when the
 * image loads or fails, or immediately if there is no image URL. Each tick writes the remaining
 * seconds and reveals the skip button, and clicking the button stops the countdown.
 */
package com.torbetra.app.ads.view.open;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.AbstractAdView;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class OfferOpenAdView extends AbstractAdView<RelativeLayout> {

    private ImageView contentImage;
    private View layoutContainer;
    private View loadingView;
    private TextView skipTimeText;
    private View skipButton;

    public OfferOpenAdView(Context appContext) {
        super(appContext);
    }

    @Override
    public String getLayoutName() {
        return "tutu_open_ad_my_offer_layout";
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        contentImage = (ImageView) findChildView(ResourceUtil.getId(getContext(), "tutu_open_ad_image"));
        layoutContainer = findChildView(ResourceUtil.getId(getContext(), "open_advert_layout"));
        loadingView = findChildView(ResourceUtil.getId(getContext(), "open_advert_status_loading"));
        // The container is kept hidden until bindAdvert has run.
        layoutContainer.setVisibility(View.GONE);
        skipTimeText = (TextView) findChildView(ResourceUtil.getId(getContext(), "tutu_open_ad_skip_button_time"));
        skipButton = findChildView(ResourceUtil.getId(getContext(), "tutu_open_ad_skip_button"));
        skipButton.setVisibility(View.GONE);
    }

    @Override
    public void bindAdvert(AdvertInfo adInfo) {
        // The skip button is reset to hidden on every bind, and the first countdown tick shows it
        // again.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountdown();
            }
        });
        loadingView.setVisibility(View.GONE);
        if (null != contentImage && !StringUtils.isEmpty(adInfo.getAdvertImage())) {
            // Both callbacks start the countdown, so a failed image load does not keep the timer
            // from running.
            ImageLoader.getInstance().loadUrlWithPlaceholderAndListener(contentImage, adInfo.getAdvertImage(), 0, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadFailed() {
                    startCountdown();
                }

                @Override
                public void onResourceReady() {
                    startCountdown();
                }
            });
        } else {
            startCountdown();
        }
        layoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCountdownTick(int remainingSeconds) {
        // Only the bare number is written into this label, so 5 becomes "5". The button is made
        // visible on the first tick.
        skipTimeText.setText(String.valueOf(remainingSeconds));
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }
}
