/*
 * Renders a carousel card: a large image with an app icon, title, description, download button and
 * a choice view. bindView reads the icon size and image height from resources, caches the child
 * views, and stores the image width as content padding after the first layout. setMargins records
 * margins and shrinks those base-class sizes. bindAd fills the views from an AdvertInfo. bindView
 * must precede bindAd, because every view field is assigned there.
 */
package com.torbetra.app.ads.view.carousel;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.BaseAdView;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class CarouselAdView extends BaseAdView<RelativeLayout> {

    private ImageView image;
    private ImageView appIcon;
    private TextView appName;
    private TextView appDesc;
    private Button downloadButton;
    private View choiceView;

    /**
     * Passed to loadUrlWithSize together with getImageRadius. Changing it through setCornerRadius
     * affects only later bindAd calls.
     */
    private int cornerRadius = 15;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int topMargin = 0;
    private int bottomMargin = 0;

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String getLayoutName() {
        return "tutu_app_carouse_ad_layout";
    }

    @Override
    public void bindView(RelativeLayout view) {
        Resources resources = view.getResources();
        setIconSize((int) resources.getDimension(ResourceUtil.getDimenId(getContext(), "tutu_carousel_ad_app_icon_size")));
        setImageHeight((int) resources.getDimension(ResourceUtil.getDimenId(getContext(), "tutu_carousel_ad_height")));
        image = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_image"));
        appIcon = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_ic"));
        appName = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_title"));
        appDesc = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_desc"));
        downloadButton = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_download_btn"));
        choiceView = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_choice"));

        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setContentPadding(image.getWidth());
            }
        });
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;

        // Example: padding 300 with left 16 and right 16 gives 268. Padding 20 with the same
        // margins gives max(1, -12) = 1, so the value never drops below 1. Each call subtracts
        // from the current value, so two calls subtract twice. The layout listener later replaces
        // the padding with the image width, so a call made before the first layout loses its
        // horizontal reduction.
        setContentPadding(Math.max(1, getContentPadding() - (left + right)));
        setImageHeight(Math.max(1, getImageHeight() - (top + bottom)));
    }

    @Override
    public void bindAd(AdvertInfo advertInfo) {
        appName.setText(advertInfo.getTitle());
        appDesc.setText(advertInfo.getImpressionUrl());
        // Because this uses isBlank, a value of only spaces also leaves the button with its layout
        // text.
        if (!StringUtils.isBlank(advertInfo.getPkgName())) {
            downloadButton.setText(advertInfo.getPkgName());
        }

        if (!StringUtils.isEmpty(advertInfo.getImageUrl())) {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(appIcon, getImageRadius(), advertInfo.getImageUrl(), ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
        }

        if (!StringUtils.isEmpty(advertInfo.getDescription())) {
            // The large image URL comes from getDescription and is loaded with both the base image
            // radius and cornerRadius. It is skipped when the URL is empty.
            ImageLoader.getInstance().loadUrlWithSize(image, getImageRadius(), cornerRadius, advertInfo.getDescription(), ResourceUtil.getDrawableId(getContext(), "tutu_carousel_ad_background"));
        }

        // Hidden on every bind, whatever the ad data holds.
        choiceView.setVisibility(View.GONE);
    }

}
