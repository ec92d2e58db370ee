/*
 * Shows an app-promotion open-screen ad built from the named layout. onViewCreated looks up each
 * child view by resource name and hides the content container and the skip button. bindAdvert
 * fills the text, rating, icon and main image from an AdvertInfo, then reveals the container. The
 * countdown inherited from AbstractAdView starts only after the main image has loaded or failed,
 * or at once when there is no image. Each tick relabels and reveals the skip button, and clicking
 * that button stops the countdown.
 */
package com.torbetra.app.ads.view.open;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.AbstractAdView;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class AppOpenAdView extends AbstractAdView<RelativeLayout> {

    private TextView appNameView;
    private RatingBar ratingBar;
    private ImageView appIconView;
    private TextView descView;
    private TextView downloadIconView;
    private ImageView contentImage;
    private View layoutContainer;
    private View loadingView;
    private Button skipButton;
    private View adChoiceView;

    private int contentHeight;
    private int screenWidth;

    public AppOpenAdView(Context appContext) {
        super(appContext);
    }

    @Override
    public String getLayoutName() {
        return "tutu_open_ad_own_content_layout";
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        screenWidth = adView.getResources().getDisplayMetrics().widthPixels;
        appNameView = (TextView) findChildView(ResourceUtil.getId(getContext(), "open_advert_app_name"));
        ratingBar = (RatingBar) findChildView(ResourceUtil.getId(getContext(), "open_advert_app_ratingbar"));
        contentImage = (ImageView) findChildView(ResourceUtil.getId(getContext(), "tutu_open_ad_image"));
        appIconView = (ImageView) findChildView(ResourceUtil.getId(getContext(), "open_advert_app_icon"));
        descView = (TextView) findChildView(ResourceUtil.getId(getContext(), "open_advert_app_desc"));
        downloadIconView = (TextView) findChildView(ResourceUtil.getId(getContext(), "open_advert_download_icon"));
        layoutContainer = findChildView(ResourceUtil.getId(getContext(), "open_advert_layout"));
        loadingView = findChildView(ResourceUtil.getId(getContext(), "open_advert_status_loading"));
        adChoiceView = findChildView(ResourceUtil.getId(getContext(), "open_advert_icon"));
        // The container stays hidden until bindAdvert has filled it, so the ad is not shown
        // half-populated.
        layoutContainer.setVisibility(View.GONE);

        skipButton = (Button) findChildView(ResourceUtil.getId(getContext(), "tutu_open_ad_skip_button"));
        skipButton.setVisibility(View.GONE);

        // 布局完成后记录一次图片高度
        contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentHeight = contentImage.getHeight();
            }
        });
    }

    @Override
    public void bindAdvert(AdvertInfo adInfo) {
        // The skip button is hidden again on every bind, so a rebound ad shows no stale countdown
        // until its first tick arrives.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountdown();
            }
        });
        loadingView.setVisibility(View.GONE);
        appNameView.setText(adInfo.getAdvertTitle());
        descView.setText(adInfo.getAdvertDescribe());
        // A blank action name leaves the download label with whatever text the layout gives it.
        if (!StringUtils.isBlank(adInfo.getActionName())) {
            downloadIconView.setText(adInfo.getActionName());
        }
        // The rating bar is made INVISIBLE rather than GONE, so its space in the layout is kept. A
        // blank value, or one that Float.parseFloat rejects such as "4.5a", hides the bar, while
        // "4.5" sets the rating to 4.5 and shows it.
        if (StringUtils.isBlank(adInfo.getAdvertRate())) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            try {
                ratingBar.setRating(Float.parseFloat(adInfo.getAdvertRate()));
                ratingBar.setVisibility(View.VISIBLE);
            } catch (Exception ignore) {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }
        if (!StringUtils.isEmpty(adInfo.getAdvertIcon())) {
            // The icon is loaded with a corner radius of 30, using the named small default
            // drawable as its placeholder.
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(appIconView, 30, adInfo.getAdvertIcon(), ResourceUtil.getDrawableId(getContext(), "tutu_ad_default_app_ic_small"));
        }
        if (null != contentImage && !StringUtils.isEmpty(adInfo.getAdvertImage())) {
            // Placeholder 0 is passed, and both the failure and ready callbacks start the
            // countdown, so a failed image download still lets the skip timer run instead of
            // stalling the ad.
            ImageLoader.getInstance().loadUrlWithPlaceholderAndListener(contentImage, adInfo.getAdvertImage(),
                    0, new ImageLoader.ImageLoadListener() {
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

        // The choice icon gets a click handler that opens its link only for the single advert
        // source compared here, and only when the link is non-empty.
        if (StringUtils.isEqual(adInfo.getAdvertSource(), "mintegral")
                && !StringUtils.isEmpty(adInfo.getAdChoiceLink())) {
            adChoiceView.setOnClickListener((v) -> {
                AppUtils.openUrl(getContext(), adInfo.getAdChoiceLink());
            });
        }
        layoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCountdownTick(int remainingSeconds) {
        // The text is the localized skip label, a space, then the seconds, so a value of 3 gives
        // the label followed by " 3". The button appears on the first tick, and the visibility
        // check skips redundant calls on later ticks.
        skipButton.setText(getString(ResourceUtil.getStringId(getContext(), "tutu_open_advert_skip")) + " " + remainingSeconds);
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }
}
