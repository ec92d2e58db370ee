/*
 * Binds one app tile in the top home-page grid: its name, a rounded icon, a download view and a
 * click that opens the app's detail screen. It matches the more-strip tile except for the download
 * view. That view needs the Activity set on this bean, which the section helper sets on every item
 * before binding.
 */
package com.torbetra.app.common.bean;

import android.view.View;
import android.widget.ImageView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.InsertDownloadView;
import com.torbetra.market.activity.TutuAppDetailActivity;

/**
 * 首页顶部应用推荐
 */
public class HomeInsertListHelper extends ListAppBean implements ListItem {

    @Override
    public void onBind(final ViewHolder holder) {

        holder.setText(R.id.tv_item_home_insert_app, getAppName());
        ImageView image = holder.getView(R.id.iv_item_home_insert_app);

        // Falls back to the default icon when images are turned off for this context or there is
        // no cover URL. No load is started in that case.
        if (!AppConstants.shouldLoadImage(holder.getConvertView().getContext()) || StringUtils.isEmpty(getIconCover())) {
            image.setImageResource(R.mipmap.list_default_icon);
        } else {
            int roundRadius = holder.getConvertView().getContext().getResources()
                    .getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            TokenChecker.refreshToken(holder.mContext, () -> ImageLoader.getInstance().loadUrlWithHeaderAndSize(image, roundRadius, 15, getIconCover(), R.mipmap.list_default_icon));
        }
        InsertDownloadView view = holder.getView(R.id.dv_item_home_insert_app);
        view.setActivity(activity);
        // The view is reused between rows, so on each bind it is given this bean and the Activity
        // before refresh().
        view.setTag(this);
        view.refresh();
        final ListAppBean item = this;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, item);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert;
    }


}
