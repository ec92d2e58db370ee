/*
 * Binds one editor-pick row from the app data inherited from ListAppBean. The cover and author
 * icon are each fetched through ImageLoader inside a TokenChecker.refreshToken callback, or set to
 * the default icon when image loading is off or the URL is empty. It fills the introduction and
 * name texts and hands the bean to the download button as its tag. A row click opens the detail
 * screen for this bean.
 */
package com.torbetra.app.common.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.market.activity.TutuAppDetailActivity;

public class EditorPicksHelper extends ListAppBean implements ListItem {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_editor_selection;
    }

    @Override
    public void onBind(ViewHolder holder) {
        ImageView imgCover = holder.getView(R.id.iv_item_editor_selection);
        TextView tvInfo = holder.getView(R.id.tv_item_editor_selection_title);
        LinearLayout authorInfo = holder.getView(R.id.ll_item_editor_selection_author);
        ImageView authorIcon = holder.getView(R.id.iv_item_editor_selection_author);
        TextView authorNick = holder.getView(R.id.tv_item_editor_selection_author);
        DownloadButton downloadButton = holder.getView(R.id.db_item_editor_selection);
        // The cover is requested only when image loading is allowed for this context and a cover
        // URL exists. Otherwise the default icon is set directly, which replaces any image the row
        // showed from an earlier bind.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && !StringUtils.isEmpty(getCoverUrl())) {
            int urlConver = holder.getConvertView().getContext().getResources().
                    getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            // The request is passed as a callback to TokenChecker.refreshToken rather than made
            // here, so when the image loads depends on that call; urlConver is the corner
            // dimension in pixels.
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithHeaderAndSize(imgCover,
                        urlConver, 15,
                        getCoverUrl(), R.mipmap.list_default_icon);
            });
        } else {
            imgCover.setImageResource(R.mipmap.list_default_icon);
        }
        // Same rule as the cover: the author icon is requested only with loading allowed and a
        // non-empty icon URL, else the default icon is shown.
        if (AppConstants.shouldLoadImage(holder.getConvertView().getContext()) && StringUtils.isEmpty(getIconCover()) == false) {
            int urlConver = holder.getConvertView().getContext().getResources().
                    getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);

            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithHeaderAndSize(authorIcon,urlConver, 15,
                        getIconCover(), R.mipmap.list_default_icon);
            });

        } else {
            authorIcon.setImageResource(R.mipmap.list_default_icon);
        }
        // The title view gets the introduction text, while the author name view shows the app
        // name.
        tvInfo.setText(EditorPicksHelper.this.getApp_introduction_we());
        authorNick.setText(getAppName());
        downloadButton.setActivity(activity);
        // The tag carries this bean, so code reading the button's tag gets the app this row shows.
        downloadButton.setTag(EditorPicksHelper.this);
        // A new listener is set on every bind, replacing the old one, so a click always opens the
        // bean bound last.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, EditorPicksHelper.this);
            }
        });
    }
}
