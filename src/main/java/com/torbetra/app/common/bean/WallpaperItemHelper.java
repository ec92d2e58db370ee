/*
 * Models one wallpaper in two roles. As a ListItem it is a grid cell in a RecyclerView, using
 * getItemLayoutId and onBind(ViewHolder). As a LoopItem it is a page in the banner pager, using
 * getItemType and onBind(ViewHolder2). The two roles use different layouts and image loading. It
 * is also Parcelable, storing the id and then the icon URL.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.ViewHolder2;

import org.json.JSONObject;

public class WallpaperItemHelper implements ListItem, Parcelable, LoopItem {

    private String wallpaperId;
    private String wallpaperIcon;

    public WallpaperItemHelper() {

    }

    /**
     * Reads "id" and "filepath". A null object leaves both fields unchanged.
     */
    public void formatJson(JSONObject json) {
        if (json == null) return;
        setWallpaperId(json.optString("id"));
        setWallpaperIcon(json.optString("filepath"));
    }

    public String getWallpaperIcon() {
        return wallpaperIcon;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    @Override public int getItemLayoutId() {
        return R.layout.tutu_wallpaper_grid_item_layout;
    }

    @Override public int getItemType() {
        return R.layout.tutu_wallpaper_detail_item_layout;
    }

    /**
     * Grid binding loads the image with a placeholder, but only when shouldLoadImage allows it and
     * the URL is not blank.
     */
    @Override public void onBind(ViewHolder holder) {
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(
                getWallpaperIcon())) {
            ImageView imageView = holder.getView(R.id.tutu_wallpaper_list_item_ic);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance()
                        .loadUrlWithPlaceholder(imageView, getWallpaperIcon(), 0);
            });
        }
    }

    public void setWallpaperIcon(String wallpaperIcon) {
        this.wallpaperIcon = wallpaperIcon;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order, id then icon, must match the parcel constructor below.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wallpaperId);
        dest.writeString(this.wallpaperIcon);
    }

    protected WallpaperItemHelper(Parcel in) {
        this.wallpaperId = in.readString();
        this.wallpaperIcon = in.readString();
    }

    public static final Creator<WallpaperItemHelper> CREATOR = new Creator<WallpaperItemHelper>() {
        @Override public WallpaperItemHelper createFromParcel(Parcel source) {
            return new WallpaperItemHelper(source);
        }

        @Override public WallpaperItemHelper[] newArray(int size) {
            return new WallpaperItemHelper[size];
        }
    };

    /**
     * Pager binding registers the image as a click delegate and loads it without caching. Unlike
     * the grid binding, it does not check shouldLoadImage. Both load callbacks hide the progress
     * view, so it disappears whether the load succeeds or fails. With an empty URL nothing loads,
     * and the progress view keeps the visibility set by its layout.
     */
    @Override public void onBind(ViewHolder2 vh) {
        ImageView imageView = vh.findViewById(
                R.id.tutu_wallpaper_detail_item_image);
        vh.setOnClickDelegate(R.id.tutu_wallpaper_detail_item_image);
        if (!StringUtils.isEmpty(getWallpaperIcon())) {
            TokenChecker.refreshToken(vh.context, () -> {
                ImageLoader.getInstance().loadUrlNoCache(imageView, getWallpaperIcon(),
                        new ImageLoader.ImageLoadListener() {
                            @Override public void onLoadFailed() {
                                vh.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                            }

                            @Override public void onResourceReady() {
                                vh.setVisible(R.id.tutu_wallpaper_detail_item_progress, false);
                            }
                        });
            });
        }
    }
}
