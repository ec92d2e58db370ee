/*
 * View holder for a carousel ad card with a large image, an app icon, a title, a description and
 * an action button. onViewCreated sets the icon size and image height from dimensions and finds
 * the views, and a one-shot layout listener then records the image width as the size limit.
 * bindAdvert fills the text and loads both images, and setPadding shrinks the size limit and image
 * height by the padding.
 */
package com.torbetra.app.ads.view.carousel;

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

public class CarouselAdHolder extends AdViewHolder<RelativeLayout> {

    private ImageView adImage, adIcon;
    private Button downloadButton;
    private TextView titleView, descView;
    private View choiceView;

    /**
     * Second radius value passed to loadUrlWithSize for the large image; it defaults to 15 and can
     * be changed with setImageRadius2 before binding.
     */
    private int imageRadius2 = 15;
    private int paddingStart = 0, paddingEnd = 0;
    private int paddingTop = 0, paddingBottom = 0;

    @Override
    public void bindAdvert(AdvertInfo advert) {
        titleView.setText(advert.getAdvertTitle());
        descView.setText(advert.getAdvertDescribe());

        // The button text is replaced only when the action name passes the blank check; otherwise
        // it keeps its current text.
        if (!StringUtils.isBlank(advert.getActionName())) {
            downloadButton.setText(advert.getActionName());
        }

        if (!StringUtils.isEmpty(advert.getAdvertIcon())) {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(
                    adIcon,
                    getImageRadius(),
                    advert.getAdvertIcon(),
                    ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
        }

        if (!StringUtils.isEmpty(advert.getAdvertImage())) {
            // Unlike the icon, the large image goes through loadUrlWithSize, passing both the base
            // radius and imageRadius2.
            ImageLoader.getInstance().loadUrlWithSize(
                    adImage,
                    getImageRadius(), imageRadius2,
                    advert.getAdvertImage(),
                    ResourceUtil.getDrawableId(getContext(), "tutu_carousel_ad_background"));
        }

        choiceView.setVisibility(View.GONE);

    }

    @Override
    public void setPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;

        this.paddingEnd = paddingEnd;
        this.paddingBottom = paddingBottom;

        // Each call subtracts from the current values and floors the result at 1: a 720 limit with
        // 16 start and 16 end padding becomes 688, a second identical call gives 656, and a limit
        // of 0 gives 1.
        setSizeLimit(Math.max(1, getSizeLimit() - (paddingStart + paddingEnd)));
        setImageHeight(Math.max(1, getImageHeight() - (paddingTop + paddingBottom)));
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        setIconSize((int) adView.getResources().getDimension(ResourceUtil.getDimenId(getContext(),
                "tutu_carousel_ad_app_icon_size")));
        setImageHeight((int) adView.getResources().getDimension(ResourceUtil.getDimenId(getContext(),
                "tutu_carousel_ad_height")));


        adImage = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_image"));
        adIcon = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_ic"));
        titleView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_title"));
        descView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_app_desc"));
        downloadButton = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_download_btn"));
        choiceView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_carouse_ad_choice"));

        // If this listener fires after setPadding, it overwrites the padded size limit with the
        // raw image width.
        adImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSizeLimit(adImage.getWidth());
            }
        });

    }

    @Override
    public String getLayoutName() {
        return "tutu_app_carouse_ad_layout";
    }


    public void setImageRadius2(int imageRadius2) {
        this.imageRadius2 = imageRadius2;
    }
}
