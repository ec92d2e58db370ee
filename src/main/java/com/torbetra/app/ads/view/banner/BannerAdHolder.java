/*
 * View holder for a banner ad made of one image: onViewCreated reads the image height and corner
 * radius from dimension resources and finds the image view, and bindAdvert loads the advert image
 * into it.
 */
package com.torbetra.app.ads.view.banner;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class BannerAdHolder extends AdViewHolder<RelativeLayout> {

    private ImageView adImage;

    @Override
    public void bindAdvert(AdvertInfo advert) {

        // With an empty image URL nothing is loaded and the view keeps its previous content.
        if (!StringUtils.isEmpty(advert.getAdvertImage())) {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(
                    adImage, getImageRadius(), advert.getAdvertImage(), ResourceUtil.getDrawableId(getContext(), "tutu_app_list_banner_ad_background"));
        }
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        // Casting the pixel dimension to int truncates it, so 120.75 becomes 120.
        setImageHeight((int) adView.getResources().getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_banner_ad_image_height")));
        setImageRadius((int) adView.getResources().getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_app_ad_image_radius")));

        adImage = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_banner_ad_image"));
        // Width is unknown until layout, so the size limit comes from the measured width on the
        // first global layout; the listener removes itself, so later layouts leave the limit
        // unchanged.
        adImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSizeLimit(adImage.getMeasuredWidth());
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "tutu_banner_ad_layout";
    }
}
