/*
 * Models one download-history row: supplies its layout and, when bound, wires the close button and
 * tags the row view with this bean.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.view.downloadview.DownloadingHistoryView;

public class DownloadHistoryHelper extends ListAppBean {

    View.OnClickListener closeListener;


    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_manager_history_item_layout;
    }


    /**
     * Must run before binding, since onBind reads this field then.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onBind(ViewHolder holder) {

        // The cast on the next line assumes the layout's root view is a DownloadingHistoryView.
        holder.setOnClickListener(R.id.tutu_manager_history_item_close, closeListener);
        ((DownloadingHistoryView) holder.getConvertView()).setTag(this);


    }
}
