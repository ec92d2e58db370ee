/*
 * Holds one screenshot URL and shows it in two places. As a ListItem, it draws a rounded thumbnail
 * in a list row. As a LoopItem, it draws a zoomable full image in a looping banner. Parcelling
 * carries only the URL, so a screenshot can be passed between components and drawn again.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.photo.PinchImageView;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.ViewHolder2;

/**
 * 应用信息 截图
 */
public class AppInfoScreenShotHelper implements ListItem, Parcelable, LoopItem {

    private String screenShotUrl;

    public static final Creator<AppInfoScreenShotHelper> CREATOR = new Creator<AppInfoScreenShotHelper>() {
        @Override
        public AppInfoScreenShotHelper createFromParcel(Parcel in) {
            return new AppInfoScreenShotHelper(in);
        }

        @Override
        public AppInfoScreenShotHelper[] newArray(int size) {
            return new AppInfoScreenShotHelper[size];
        }
    };

    public AppInfoScreenShotHelper() {
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    /**
     * Binds the list thumbnail. When the URL is empty, nothing is loaded.
     */
    @Override
    public void onBind(ViewHolder View) {
        if (!StringUtils.isEmpty(getScreenShotUrl())) {
            ImageView mShot = View.getView(R.id.tutu_app_detail_shot_icon);
            int roundRadius = View.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_shot_radius);
            // The image load runs after TokenChecker.refreshToken, with corners rounded by the
            // tutu_app_detail_shot_radius dimension and the item background as placeholder.
            TokenChecker.refreshToken(View.mContext, () -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(mShot, roundRadius, getScreenShotUrl(), R.drawable.tutu_app_info_shot_item_background));
        }
    }

    protected AppInfoScreenShotHelper(Parcel in) {
        screenShotUrl = in.readString();
    }

    /**
     * Binds the full-size banner page and routes clicks on the image through the holder's click
     * delegate.
     */
    @Override
    public void onBind(ViewHolder2 holder) {
        PinchImageView mShot = holder.findViewById(R.id.tutu_app_screen_shot_item);
        holder.setOnClickDelegate(R.id.tutu_app_screen_shot_item);
        // Clears zoom and pan left over from an earlier use of this recycled view before the new
        // image is shown.
        mShot.reset();
        if (!StringUtils.isEmpty(getScreenShotUrl())) {
            TokenChecker.refreshToken(holder.context, (() -> {
                // Loaded without caching. The progress view is hidden when the load fails as well
                // as when it succeeds, so it never stays visible after either outcome.
                ImageLoader.getInstance().loadUrlNoCache(mShot, getScreenShotUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadFailed() {
                        holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                    }

                    @Override
                    public void onResourceReady() {
                        holder.setVisible(R.id.tutu_app_screen_shot_progress, false);
                    }
                });
            }));
        }
    }

    /**
     * The banner uses the layout id as its item type.
     */
    @Override
    public int getItemType() {
        return R.layout.tutu_app_shot_item_layout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_info_shot_detail_item_layout;
    }

    /**
     * Only the URL is written, which is all the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screenShotUrl);
    }
}
