/*
 * Shows a full-screen open ad made of a main image and a countdown skip button. bindView caches
 * the views and hides the content layout and the skip button. bindAd hides the loading view,
 * starts the image load, calls reportVisible once the image is ready, has failed or is not needed,
 * and then reveals the content. applyStyle writes each countdown value into the skip label and
 * shows the button.
 */
package com.torbetra.app.ads.view.openad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.BaseOpenAdView;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class OpenAdMyOfferView extends BaseOpenAdView<RelativeLayout> {
    private ImageView mainImage;

    private View contentLayout;

    private View skipButton;

    private TextView skipTimeText;

    private View loadingView;

    public OpenAdMyOfferView(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "tutu_open_ad_my_offer_layout";
    }

    @Override
    protected void applyStyle(int countdown) {
        skipTimeText.setText(String.valueOf(countdown));
        // bindView and bindAd both hide the button, so it stays hidden until the first countdown
        // value arrives here.
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(RelativeLayout view) {
        mainImage = findView(ResourceUtil.getViewId(getContext(), "tutu_open_ad_image"));
        contentLayout = findView(ResourceUtil.getViewId(getContext(), "open_advert_layout"));
        loadingView = findView(ResourceUtil.getViewId(getContext(), "open_advert_status_loading"));
        contentLayout.setVisibility(View.GONE);

        skipTimeText = findView(ResourceUtil.getViewId(getContext(), "tutu_open_ad_skip_button_time"));
        skipButton = findView(ResourceUtil.getViewId(getContext(), "tutu_open_ad_skip_button"));
        skipButton.setVisibility(View.GONE);
    }

    @Override
    public void bindAd(AdvertInfo advertInfo) {
        // Hidden again on each bind so that it reappears only with the next applyStyle call. A
        // click on it calls reportImpression.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportImpression();
            }
        });

        loadingView.setVisibility(View.GONE);

        // reportVisible is reached on every path: a null image view, an empty URL, a successful
        // load, or a failed load. The loader gets 0 as its placeholder argument.
        if (mainImage != null) {
            if (StringUtils.isEmpty(advertInfo.getDescription())) {
                reportVisible();
            } else {
                ImageLoader.getInstance().loadUrlWithPlaceholderAndListener(mainImage, advertInfo.getDescription(), 0, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onResourceReady() {
                        reportVisible();
                    }

                    @Override
                    public void onLoadFailed() {
                        reportVisible();
                    }
                });
            }
        } else {
            reportVisible();
        }

        // Made visible as soon as binding ends, without waiting for the image listener to fire.
        contentLayout.setVisibility(View.VISIBLE);
    }

}
