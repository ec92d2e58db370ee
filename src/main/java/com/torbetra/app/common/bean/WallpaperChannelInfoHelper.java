/*
 * Models one wallpaper channel tile, with an id and an icon URL read from JSON. onBind loads the
 * icon into the tile. WallpaperChannelHelper reads the id when the tile is tapped.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

public class WallpaperChannelInfoHelper implements ListItem {

    private String wallpaperChannelIcon;
    private String wallpaperChannelId;

    public WallpaperChannelInfoHelper() {

    }

    /**
     * Returns false only for a null object, which leaves the fields unchanged. Missing keys are
     * stored as empty strings.
     */
    public boolean formatJson(JSONObject jsonObject) {
        if (jsonObject == null) return false;
        setWallpaperChannelId(jsonObject.optString("specialId"));
        setWallpaperChannelIcon(jsonObject.optString("specialIcon"));
        return true;
    }

    public String getWallpaperChannelIcon() {
        return wallpaperChannelIcon;
    }

    public String getWallpaperChannelId() {
        return wallpaperChannelId;
    }

    @Override public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_landscape_channel_item_layout;
    }

    /**
     * The icon loads only when shouldLoadImage allows it and the URL is not blank. Otherwise the
     * tile's image view is not touched. The load is 22-radius rounded and runs inside the
     * TokenChecker.refreshToken callback.
     */
    @Override public void onBind(ViewHolder holder) {
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(
                getWallpaperChannelIcon())) {
            ImageView channelIcon = holder.getView(
                    R.id.tutu_wallpaper_channel_item_icon);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithRadiusAndSize(channelIcon, 22,
                        getWallpaperChannelIcon(), 0);
            });
        }
    }

    public void setWallpaperChannelIcon(String wallpaperChannelIcon) {
        this.wallpaperChannelIcon = wallpaperChannelIcon;
    }

    public void setWallpaperChannelId(String wallpaperChannelId) {
        this.wallpaperChannelId = wallpaperChannelId;
    }

}
