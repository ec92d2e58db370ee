package com.torbetra.app.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.R;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;
import com.torbetra.app.sdk.holder.UnityAdManager;

/**
 * Holder of one in-list ad view of the older ad views (banner, app list, carousel): inflates the
 * layout named by getLayoutName() with the ad SDK's context, lets the subclass look up its views,
 * and keeps the sizes the subclass sets (image height and radius, icon size, content padding).
 */
public abstract class BaseAdView<T extends View> {

    private Context context;
    private T view;
    private int imageHeight;
    private int imageRadius;
    private int iconSize;
    private int contentPadding;

    public BaseAdView() {
        // Throws NullPointerException when the ad SDK has no config yet, as AdViewHolder does.
        this.context = UnityAdManager.getSdkConfig().getContext();
        iconSize = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_icon_size);
        imageHeight = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_image_height);
        imageRadius = (int) context.getResources().getDimension(R.dimen.tutu_list_app_ad_image_radius);
        view = (T) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), null);
        bindView(view);
    }

    public abstract String getLayoutName();

    public abstract void bindView(T view);

    public abstract void bindAd(AdvertInfo advertInfo);

    public T getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    protected int getImageRadius() {
        return imageRadius;
    }

    public void setImageRadius(int imageRadius) {
        this.imageRadius = imageRadius;
    }

    public int getIconSize() {
        return iconSize;
    }

    protected void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    protected void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
    }

    /**
     * Margins of the view in its slot; views that fit their image to the slot override this.
     */
    public void setMargins(int left, int top, int right, int bottom) {
    }
}
