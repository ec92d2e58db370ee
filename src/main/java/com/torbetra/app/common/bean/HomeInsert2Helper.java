/*
 * Binds one home-page section as a titled horizontal strip of app tiles taken from the inherited
 * data list, with a more button that opens the full list for the section's type. Each bind builds
 * a new adapter and fills it from getDataList(), so the strip always matches the current list. An
 * empty list hides the whole row.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.newadapter.HomeInsertAdapter;
import com.torbetra.market.activity.TutuListActivity;

/**
 * 更多列表
 */
public class HomeInsert2Helper extends HomeInsertBean<HomeInsertList2Helper> implements ListItem {
    /**
     * Transient, so JSON conversion skips it. It is replaced on every bind.
     */
    private transient HomeInsertAdapter adapter;

    @Override
    public void onBind(ViewHolder holder) {
        // The title comes from getType() read as a string resource id, and the same value is
        // passed on to the list screen.
        holder.setText(R.id.tv_item_home_insert_2_title, holder.mContext.getString(getType()));
        RecyclerView listRv = holder.getView(R.id.rv_item_home_insert_2);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(holder.mContext, LinearLayoutManager.HORIZONTAL, false);
        listRv.setLayoutManager(layoutManager);
        adapter = new HomeInsertAdapter(holder.mContext);
        listRv.setAdapter(adapter);
        adapter.addAdapterData(getDataList());
        if (getDataList().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.setOnClickListener(R.id.iv_item_home_insert_2_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_2;
    }

}
