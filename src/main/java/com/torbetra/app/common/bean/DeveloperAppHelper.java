/*
 * Binds the data inherited from OtherLikeHelper as a developer-list row with the app name and a
 * rounded icon. When AppConstants.shouldLoadImage returns false or there is no icon URL, the icon
 * falls back to list_default_icon. Otherwise it is loaded inside the TokenChecker.refreshToken
 * callback.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

public class DeveloperAppHelper extends OtherLikeHelper {
    public DeveloperAppHelper() {
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_detail_developer_item_name, getAppName());
        ImageView imageView = holder.getView(R.id.tutu_app_detail_developer_item_icon);
        if (!AppConstants.shouldLoadImage(holder.getConvertView().getContext()) || StringUtils.isEmpty(getIconCover())) {
            imageView.setImageResource(R.mipmap.list_default_icon);
            // The early return skips the radius lookup and the network load, leaving the default
            // icon in place.
            return;
        }
        // getDimensionPixelSize rounds the dimension to whole pixels for the corner radius.
        int round = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_app_detail_model_icon_round);
        TokenChecker.refreshToken(holder.mContext, () -> {
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView, round, getIconCover(), R.mipmap.list_default_icon);
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_developer_item_layout;
    }
}
