/*
 * Carousel banner entry that reuses the advert fields of AdvertInfo. parseFromJson copies a JSON
 * object into those fields, and onBind loads the picture into the banner's image view with rounded
 * corners. The picture URL travels through the description field: it is set from "picture_url" and
 * read back by getDescription() in onBind.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.seldato.droid.tutu.R;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.banner.adapter.BannerHolder;
import com.torbetra.banner.adapter.BannerItem;

import org.json.JSONObject;

/**
 * 轮播广告
 */

public class CarouselAdItem extends AdvertInfo implements BannerItem {

    private String subtitle;

    @Override
    public int getLayoutId() {
        return 1;
    }

    public void parseFromJson(JSONObject jsonObject) {
        // A null object leaves every field as it was instead of throwing.
        if (jsonObject != null) {
            setAppId(jsonObject.optString("relate_id"));
            setTitle(jsonObject.optString("title"));
            setLandingUrl(jsonObject.optString("link_url"));
            setDescription(jsonObject.optString("picture_url"));
            setAdType(jsonObject.optString("type"));
            setSubtitle(jsonObject.optString("sub_title"));
            setSign(jsonObject.optString("url_type"));
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void onBind(BannerHolder bannerHolder) {

        ImageView imageView = (ImageView) bannerHolder.getView(R.id.tutu_carouse_ad_image);
        // The radius is read from a dimension resource as whole pixels, so it follows screen
        // density.
        int radius = imageView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.tutu_list_app_ad_image_radius);
        ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView, radius, getDescription(), com.welvelor.android.R.drawable.tutu_carousel_ad_background);
    }
}
