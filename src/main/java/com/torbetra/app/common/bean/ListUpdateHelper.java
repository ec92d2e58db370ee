/*
 * Binds an update-manager row whose root view is a DownloadingUpdateView. It tags that root and
 * the expand button with this item and shows the expand or collapse icon according to isExpand.
 * All shown data comes from ListAppBean, and the inherited writeToParcel does not write the fields
 * declared here.
 */
package com.torbetra.app.common.bean;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.view.downloadview.DownloadingUpdateView;

/**
 * App信息 Item
 */
public class ListUpdateHelper extends ListAppBean {

    public TextView fileSize;

    public TextView currentSize;

    private Context context;
    private Resources resources;
    private LinearLayout downloadingLayout;
    private TextView finishStatusView;
    private String finishStatusStr = "";
    private int finishStatusVisible = -1;
    private int finishStatusViewColor = 0x00000000;
    private TextView percentageView;
    private String percentageStr = "";
    private TextView speedView;
    private String speedStr = "";
    private TextView errorMsgView;
    private String message = "";
    private TextView tipsView;

    /**
     * Expects the layout root to be a DownloadingUpdateView; any other root makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onBind(ViewHolder holder) {
        ((DownloadingUpdateView) holder.getConvertView()).setTag(this);
        // The root and the expand icon both carry this item as tag, so click handling can read and
        // flip isExpand. The icon shows the collapse image while the item is expanded.
        holder.setViewClick(R.id.tutu_manager_update_tips_expand);
        ImageView update_tips_action = holder.getView(R.id.tutu_manager_update_tips_expand);
        update_tips_action.setTag(this);
        update_tips_action.setImageResource(isExpand() ? R.mipmap.update_tips_ic_packup :
                R.mipmap.update_tips_ic_expand);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_update_item_layout;
    }
}
