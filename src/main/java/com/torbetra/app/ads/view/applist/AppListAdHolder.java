/*
 * View holder for the app-list ad layout: onViewCreated finds an icon and two text views by
 * resource name, and bindAdvert fills them from an AdvertInfo, so onViewCreated must run before
 * bindAdvert.
 */
package com.torbetra.app.ads.view.applist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class AppListAdHolder extends
        AdViewHolder<RelativeLayout> {

    private ImageView adIcon;
    private TextView nameView, descView;

    @Override
    public void bindAdvert(AdvertInfo advert) {
        nameView.setText(advert.getAdvertTitle());
        descView.setText(advert.getAdvertDescribe());

        // An empty icon URL starts no load, and the icon keeps whatever it showed before;
        // otherwise the small default app icon is the placeholder, and the radius is whatever the
        // base class holds, since this holder never sets it.
        if (!StringUtils.isEmpty(advert.getAdvertIcon()))
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(adIcon, getImageRadius(), advert.getAdvertIcon(),
                    ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
    }

    @Override
    public void onViewCreated(RelativeLayout adView) {
        adIcon = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_icon"));
        nameView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_name"));
        descView = adView.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_desc"));
    }

    @Override
    public String getLayoutName() {
        return "tutu_app_ad_list_app_ad";
    }
}
