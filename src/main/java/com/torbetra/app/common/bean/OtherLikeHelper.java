/*
 * Shows a ListAppBean as a small "other like" row. It sets the app name and an icon that is either
 * loaded from getIconCover or replaced by the default icon.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

public class OtherLikeHelper extends ListAppBean{
    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_other_like_item_name, getAppName());
        final ImageView iconImage=holder.getView(R.id.tutu_app_detail_other_like_item_icon);
        // The default icon is used in two cases: AppConstants.shouldLoadImage turns image loading
        // off, or the cover URL is empty. Setting it explicitly replaces any icon a recycled view
        // still shows.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext())) {
            if (!StringUtils.isEmpty(getIconCover())) {
                final int roundSize=holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_model_icon_round);
                // The load starts only after TokenChecker reports the token ready, so the image
                // can arrive after this bind has returned.
                TokenChecker.refreshToken(holder.mContext, new TokenChecker.TokenCallback() {
                    @Override
                    public void onReady() {
                        ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconImage,roundSize,getIconCover(),R.mipmap.list_default_icon);
                    }
                });
            }else{
                iconImage.setImageResource(R.mipmap.list_default_icon);
            }
        } else {
            iconImage.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_other_like_item_layout;
    }
}
