/*
 * Shows a single banner image ad. bindView reads the image height and corner radius from dimension
 * resources into the base class, finds the banner ImageView, and records that view's measured
 * width as content padding once it has been laid out. bindAd then loads the ad's image into the
 * view. bindView must come first, since bannerImage is set only there.
 */
package com.torbetra.app.ads.view.banner;

import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.BaseAdView;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class BannerAdView extends BaseAdView<RelativeLayout> {

    private ImageView bannerImage;

    @Override
    public String getLayoutName() {
        return "tutu_banner_ad_layout";
    }

    @Override
    public void bindView(RelativeLayout view) {
        Resources resources = view.getResources();
        // 设置图片高度
        setImageHeight((int) resources.getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_banner_ad_image_height")));
        setImageRadius((int) resources.getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_app_ad_image_radius")));

        bannerImage = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_banner_ad_image"));
        // The measured width is 0 until the first layout pass, so padding is set from a layout
        // callback. The listener removes itself on its first call, which means later size changes
        // do not update the padding.
        bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bannerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setContentPadding(bannerImage.getMeasuredWidth());
            }
        });
    }

    @Override
    public void bindAd(AdvertInfo advertInfo) {
        // The banner image URL is read from getDescription. When it is empty nothing is loaded,
        // and the view keeps its current content.
        if (!StringUtils.isEmpty(advertInfo.getDescription())) {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(bannerImage, getImageRadius(), advertInfo.getDescription(), ResourceUtil.getDrawableId(getContext(), "tutu_app_list_banner_ad_background"));
        }
    }

}
