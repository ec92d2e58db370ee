/*
 * Wallpaper special entry for the horizontal channel list. parseFromJson fills the ID and the icon
 * URL, and onBind loads the icon with rounded corners. The ID is what the channel row's click
 * handler reads to open the special.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

/**
 * 壁纸专题实体类
 */

public class WallpaperSpecialItem implements ListItem {

    private String specialId;
    private String specialIcon;

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_landscape_channel_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // When the image-loading check fails, binding stops and the icon view keeps whatever it
        // showed before.
        if (!AppConstants.shouldLoadImage(holder.getConvertView().getContext())) {
            return;
        }
        // A blank URL also skips loading, leaving the view as it was.
        if (!StringUtils.isBlank(getSpecialIcon())) {
            ImageView iconView = holder.getView(R.id.tutu_wallpaper_channel_item_icon);
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView, 22, getSpecialIcon(), 0);
        }
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public String getSpecialId() {
        return specialId;
    }

    /**
     * Returns false only for a null object, in which case both fields keep their previous values.
     */
    public boolean parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setSpecialId(jsonObject.optString("specialId"));
            setSpecialIcon(jsonObject.optString("specialIcon"));
            return true;
        }
        return false;
    }

}
