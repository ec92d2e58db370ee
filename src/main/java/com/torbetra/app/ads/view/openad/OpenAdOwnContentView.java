/*
 * Renders a self-drawn open ad with a main image, app icon, name, rating, description, download
 * label and countdown skip button. bindView caches the views, hides the content and skip button,
 * and records the screen width and, after the first layout, the main image height. bindAd fills
 * the views from an AdvertInfo, calls reportVisible once the main image is settled, and reveals
 * the content. applyStyle labels the skip button with a localized string plus the countdown and
 * shows it.
 */
package com.torbetra.app.ads.view.openad;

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
import com.torbetra.app.ad.core.BaseOpenAdView;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class OpenAdOwnContentView extends BaseOpenAdView<RelativeLayout> {
    // ===================
    // ====== 自渲染控件
    // ===================
    private View contentLayout;

    private View iconArea;
    // 应用Icon
    private ImageView appIcon;

    private View loadingView;

    // 主图
    private ImageView mainImage;

    // 应用名
    private TextView appName;

    // 评论分数
    private RatingBar ratingBar;

    // 应用描述
    private TextView appDesc;

    // 下载按钮
    private TextView downloadIcon;

    private Button skipButton;

    public OpenAdOwnContentView(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "tutu_open_ad_own_content_layout";
    }

    @Override
    protected void applyStyle(int countdown) {

        // If the string resource reads "Skip" and countdown is 3, the button shows "Skip 3".
        skipButton.setText(getString(ResourceUtil.getStringId(getContext(), "tutu_open_advert_skip")) + " " + countdown);
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(RelativeLayout view) {
        // Stored in pixels, taken from the display metrics of the inflated view's resources.
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;

        appName = findView(ResourceUtil.getViewId(getContext(), "open_advert_app_name"));
        ratingBar = findView(ResourceUtil.getViewId(getContext(), "open_advert_app_ratingbar"));
        mainImage = findView(ResourceUtil.getViewId(getContext(), "tutu_open_ad_image"));
        appIcon = findView(ResourceUtil.getViewId(getContext(), "open_advert_app_icon"));
        appDesc = findView(ResourceUtil.getViewId(getContext(), "open_advert_app_desc"));
        downloadIcon = findView(ResourceUtil.getViewId(getContext(), "open_advert_download_icon"));
        contentLayout = findView(ResourceUtil.getViewId(getContext(), "open_advert_layout"));
        loadingView = findView(ResourceUtil.getViewId(getContext(), "open_advert_status_loading"));
        iconArea = findView(ResourceUtil.getViewId(getContext(), "open_advert_icon"));

        contentLayout.setVisibility(View.GONE);

        skipButton = findView(ResourceUtil.getViewId(getContext(), "tutu_open_ad_skip_button"));
        skipButton.setVisibility(View.GONE);

        // The height is 0 before layout, so it is read in a layout callback. The listener removes
        // itself, so imageHeight is measured only once, on the first pass.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageHeight = mainImage.getHeight();
            }
        });
    }

    private int imageHeight;

    private int screenWidth;

    @Override
    public void bindAd(AdvertInfo advertInfo) {
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportImpression();
            }
        });

        loadingView.setVisibility(View.GONE);
        appName.setText(advertInfo.getTitle());
        appDesc.setText(advertInfo.getImpressionUrl());
        // The download label keeps its layout text when pkgName is null, empty or only whitespace.
        if (!StringUtils.isBlank(advertInfo.getPkgName())) {
            downloadIcon.setText(advertInfo.getPkgName());
        }

        // The rating is parsed from getStatus, so "4.5" shows four and a half stars. A blank
        // value, or one that fails to parse such as "abc", hides the bar with INVISIBLE, which
        // keeps its space in the layout.
        if (StringUtils.isBlank(advertInfo.getStatus())) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            try {
                ratingBar.setRating(Float.parseFloat(advertInfo.getStatus()));
                ratingBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }

        if (!StringUtils.isEmpty(advertInfo.getImageUrl())) {
            // The icon uses a fixed radius of 30 rather than the base class image radius, and is
            // loaded only when its URL is non-empty.
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(appIcon, 30, advertInfo.getImageUrl(), ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
        }

        // As in the other open ad view, reportVisible runs once on each path: a null view, an
        // empty URL, a loaded image or a failed one.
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

        // The icon area opens the token as a URL only when the price field equals "mintegral" and
        // the token is non-empty.
        if (StringUtils.equals(advertInfo.getPrice(), "mintegral")) {
            if (!StringUtils.isEmpty(advertInfo.getToken())) {
                iconArea.setOnClickListener(view -> AppUtils.openUrl(getContext(), advertInfo.getToken()));
            }
        }
        // Shown at the end of binding, before any image callback has necessarily run.
        contentLayout.setVisibility(View.VISIBLE);
    }

}
