/*
 * Maps one carousel JSON entry onto the advert fields inherited from AdvertInfo plus a subtitle,
 * and serves as a banner loop item. formatJsonTutu fills the fields, and onBind later reads the
 * image URL back to load a rounded picture into the holder's image view.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.seldato.droid.tutu.R;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.ViewHolder2;

import org.json.JSONObject;

/**
 * @define : 轮播广告的Banner
 */
public class CarouselAdBean extends AdvertInfo implements LoopItem {

    private String adSubTitle;

    public CarouselAdBean() {
    }

    public void formatJsonTutu(JSONObject json) {
        // A null object leaves every field as it was; keys that are absent come back from
        // optString as empty strings, not null.
        if (null == json) {
            return;
        }
        this.setAdvertId(json.optString("relate_id"));
        this.setAdvertTitle(json.optString("title"));
        this.setAdvertType(json.optString("type"));
        this.setAdvertImage(json.optString("picture_url"));
        this.setAdvertLinkUrl(json.optString("link_url"));
        this.setAdSubTitle(json.optString("sub_title"));
        this.setAdUrlType(json.optString("url_type"));
        this.setBannerId(json.optString("banner_id"));
    }

    public String getAdSubTitle() {
        return adSubTitle;
    }

    @Override
    public void onBind(final ViewHolder2 holder) {
        ImageView imageView = holder.findViewById(R.id.tutu_carouse_ad_image);
        // The corner radius comes from a dimension resource as a whole-pixel offset; the image
        // request itself is made only inside the callback handed to TokenChecker.refreshToken.
        int radius = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.tutu_list_app_ad_image_radius);
        TokenChecker.refreshToken(holder.context, () -> {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView, radius, getAdvertImage(), com.welvelor.android.R.drawable.tutu_carousel_ad_background);
        });
    }

    @Override
    public int getItemType() {
        // Every instance reports item type 1, whatever its data.
        return 1;
    }

    public void setAdSubTitle(String adSubTitle) {
        this.adSubTitle = adSubTitle;
    }
}
