/*
 * View holder for the list-app ad layout: onViewCreated reads the icon size, image height and
 * corner radius from dimension resources, finds six views by resource name, and adds a one-shot
 * layout listener that stores the image's measured width as the size limit. bindAdvert fills the
 * title and description, sets the button text, loads the image and icon, and hides the choice
 * view, so it relies on onViewCreated having run first.
 */
package com.torbetra.app.ads.view.listapp;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

/**
 *  信息流广告
 */
public class ListAppAdHolder extends AdViewHolder<RelativeLayout> {

    private ImageView adImage, adIcon;
    private Button downloadButton;
    private TextView titleView, descView;
    private View choiceView;

    @Override
    public void bindAdvert(AdvertInfo advert) {
        titleView.setText(advert.getAdvertTitle());
        descView.setText(advert.getAdvertDescribe());

        // An empty action name leaves the button's existing text.
        if (!StringUtils.isEmpty(advert.getActionName())) {
            downloadButton.setText(advert.getActionName());
        }

        if (!StringUtils.isEmpty(advert.getAdvertImage())) {
            // The image gets the dimension-based radius plus the fixed value 3 in the second
            // radius position; an empty URL loads nothing, leaving the previous picture.
            ImageLoader.getInstance().loadUrlWithSize(adImage, getImageRadius(), 3,
                    advert.getAdvertImage(), ResourceUtil.getDrawableId(getContext(), "tutu_app_list_ad_top_background"));
        }

        if (!StringUtils.isEmpty(advert.getAdvertIcon())) {
            // The icon uses the same radius as the large image.
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(adIcon, getImageRadius(), advert.getAdvertIcon(),
                    ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
        }

        choiceView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        // Dimensions are read through getContext() rather than adView, and each float pixel size
        // is truncated to int.
        setIconSize((int) getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_app_ad_icon_size")));
        setImageHeight((int) getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_app_ad_image_height")));
        setImageRadius((int) getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "tutu_list_app_ad_image_radius")));


        adImage = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_image"));
        adIcon = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_icon"));
        titleView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_title"));
        descView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_desc"));
        downloadButton = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_download_btn"));
        choiceView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_list_app_ad_choice_view"));

        // Because the listener removes itself inside its first call, the size limit reflects only
        // the first layout.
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
        return "tutu_app_ad_layout";
    }
}
