/*
 * Base for an ad item view. The constructor reads icon size, image height and image corner radius
 * from dimension resources of the SDK context. It then inflates the subclass's layout and hands
 * the view to onViewCreated. Subclasses supply the layout name and bind an AdvertInfo to the view,
 * and the size fields can be changed afterwards through the setters.
 */
package com.torbetra.app.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.R;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;
import com.torbetra.app.sdk.holder.UnityAdManager;

public abstract class AdViewHolder<T extends View> {

    private Context context;

    private T view;

    private int imageHeight;

    private int imageRadius;

    private int sizeLimit;
    private int iconDisplaySize;
    private int iconSize;

    /**
     * Requires OpenAdLauncher.initSdk to have run, as the context comes from UnityAdManager's SDK
     * config. getDimension returns a float and the casts truncate, so 48.75 px becomes 48.
     */
    public AdViewHolder() {
        this.context = UnityAdManager.getSdkConfig()
                .getContext();

        iconSize = iconDisplaySize = (int) context.getResources()
                .getDimension(R.dimen.tutu_list_app_ad_icon_size);
        this.imageHeight = (int) context.getResources()
                .getDimension(R.dimen.tutu_list_app_ad_image_height);

        this.imageRadius = (int) context.getResources()
                .getDimension(R.dimen.tutu_list_app_ad_image_radius);
        inflateView();
    }

    /**
     * Called from the constructor, so getLayoutName and onViewCreated run before subclass field
     * initializers.
     */
    public synchronized void inflateView() {
        view = (T) LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(getContext(), this.getLayoutName()), null);
        this.onViewCreated(view);
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRecycle() {
    }

    public abstract void onViewCreated(T view);

    public abstract void bindAdvert(AdvertInfo ad);

    public abstract String getLayoutName();

    public int getIconDisplaySize() {
        return iconDisplaySize;
    }

    public int getIconSize() {
        return iconSize;
    }

    /**
     * Keeps the two icon sizes equal, as the constructor does.
     */
    protected void setIconSize(int size) {
        this.iconSize = size;
        this.iconDisplaySize = size;
    }

    public T getView() {
        return view;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    protected int getImageRadius() {
        return imageRadius;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setPadding(int left, int top, int right, int bottom) {

    }

    public void setImageRadius(int imageRadius) {
        this.imageRadius = imageRadius;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    protected void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public Context getContext() {
        return context;
    }

}
