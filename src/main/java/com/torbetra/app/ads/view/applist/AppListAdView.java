/*
 * Fills one row of an app-list ad. The base class inflates the layout named by getLayoutName.
 * bindView then caches the icon, name and description views, and bindAd writes an AdvertInfo into
 * them. bindView must run before bindAd, because the three view fields are assigned only there.
 */
package com.torbetra.app.ads.view.applist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.BaseAdView;
import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public class AppListAdView extends BaseAdView<RelativeLayout> {
    private ImageView appIcon;
    private TextView appNameText;
    private TextView appDescText;

    @Override
    public String getLayoutName() {
        return "tutu_app_ad_list_app_ad";
    }

    @Override
    public void bindView(RelativeLayout view) {
        appIcon = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_icon"));
        appNameText = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_name"));
        appDescText = view.findViewById(ResourceUtil.getViewId(getContext(), "tutu_app_ad_list_app_desc"));
    }

    @Override
    public void bindAd(AdvertInfo advertInfo) {
        appNameText.setText(advertInfo.getTitle());
        appDescText.setText(advertInfo.getImpressionUrl());
        // The icon is loaded only when the image URL is non-empty, with the default small app icon
        // mipmap passed as the last argument. When the URL is empty, the icon view keeps whatever
        // drawable it already shows.
        if (!StringUtils.isEmpty(advertInfo.getImageUrl())) {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(appIcon, getImageRadius(), advertInfo.getImageUrl(), ResourceUtil.getMipmapId(getContext(), "tutu_ad_default_app_ic_small"));
        }
    }

}
