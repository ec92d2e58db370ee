/*
 * A channel card in the horizontal strip. formatJson reads its id, title, type, area code, icon,
 * subtitle, link and URL type, and onBind loads the icon with rounded corners once TokenChecker is
 * ready. The type, link and URL type decide what a tap opens in SpecialChannelHelper.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

public class SpecialChannelInfoHelper extends SpecialInfoHelper {
    private String areaCode;
    private String linkUrl;
    private String specialType;
    private String subTitle;
    private String urlType;
    
    @Override
    public void formatJson(JSONObject jsonObject){
        // A null object is ignored, and every field keeps its earlier value.
        if(jsonObject != null){
            // The id from relate_id is stored through the inherited setSpacialId.
            setSpacialId(jsonObject.optString("relate_id"));
            setTitle(jsonObject.optString("title"));
            setSpecialType(jsonObject.optString("type"));
            setAreaCode(jsonObject.optString("area_code"));
            // has() checks only that the key is present, so an empty picture_url still wins over
            // detailIcon.
            if(jsonObject.has("picture_url")){
                setIcon(jsonObject.optString("picture_url"));
            }else {
                setIcon(jsonObject.optString("detailIcon"));
            }
            setSubTitle(jsonObject.optString("sub_title"));
            setLinkUrl(jsonObject.optString("link_url"));
            setUrlType(jsonObject.optString("url_type"));
        }
    }
    
    public String getAreaCode() {
        return areaCode;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSpecialType() {
        return specialType;
    }

    public String getSubTitle() {
        return subTitle;
    }
    
    public String getUrlType() {
        return urlType;
    }

    @Override
    public void onBind(ViewHolder holder) {
        final ImageView imageView=holder.getView(R.id.tutu_landscape_channel_icon);
        // The tag ties the view to this helper. The callback loads only if the view still shows
        // this item, so a recycled view does not get an older icon.
        imageView.setTag(R.id.tutu_landscape_channel_icon, this);
        // A blank icon, including one made only of spaces, shows the carousel background at once
        // without waiting for the token.
        if (!StringUtils.isBlank(getIcon())) {
            TokenChecker.refreshToken(holder.mContext, new TokenChecker.TokenCallback() {
                @Override
                public void onReady() {
                    if (imageView.getTag(R.id.tutu_landscape_channel_icon) != SpecialChannelInfoHelper.this) {
                        return;
                    }
                    // The corner radius is a fixed 25 rather than a dimension resource, and the
                    // carousel background serves as the placeholder.
                    ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView,25,getIcon(),com.welvelor.android.R.drawable.tutu_carousel_ad_background);
                }
            });
        }else {
            imageView.setImageResource(com.welvelor.android.R.drawable.tutu_carousel_ad_background);
        }

    }
    
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_chosen_landscape_channel_item_layout;
    }
}
