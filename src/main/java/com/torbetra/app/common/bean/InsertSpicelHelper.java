/*
 * Binds one home-feed block: a titled four-column grid of apps, plus a button that swaps in the
 * next batch from the server. onBind builds the grid from the bean's current data list. It wires
 * the more button to the special detail screen and the change button to a paged request. Each
 * successful request replaces both the bean's data list and the adapter's rows, then advances
 * page, so a later rebind shows the latest batch.
 */
package com.torbetra.app.common.bean;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.JsonParser;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ui.adapter.newadapter.HomeInsertAdapter;
import com.torbetra.market.activity.TutuAppSpecialDetailActivity;

import org.json.JSONObject;

public class InsertSpicelHelper extends InsertSpicelBean implements ListItem {

    /**
     * Replaced on every onBind. The change callback reads this field, so it updates the adapter
     * from the most recent bind. Transient keeps it out of serialization.
     */
    private transient HomeInsertAdapter adapter;
    /**
     * Next page the change button asks for. It starts at 2, so the first tap skips the batch
     * already bound from getDataList(); each successful load adds one.
     */
    private int page = 2;
    private transient CompositeDisposable compositeDisposable;

    @Override
    public void onBind(ViewHolder holder) {
        // Created once per bean and reused across rebinds, so every request from this item goes
        // into the same container.
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        holder.setText(R.id.tv_item_home_insert_1_title, getSpecial_info().getTitle());
        RecyclerView recyclerView = holder.getView(R.id.rv_item_home_insert_1);
        recyclerView.setLayoutManager(new GridLayoutManager(holder.mContext,4));
        adapter = new HomeInsertAdapter(holder.mContext);
        recyclerView.setAdapter(adapter);
        // Items get this bean's activity before they reach the adapter.
        for (HomeInsertListHelper helper : getDataList()) {
            helper.setActivity(activity);
        }
        adapter.addAdapterData(getDataList());

        holder.setOnClickListener(R.id.iv_item_home_insert_1_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(holder.mContext, getSpecial_info());
            }
        });

        // 换一批：加载下一页数据并替换当前列表
        holder.setOnClickListener(R.id.tv_item_home_insert_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for 4 items, one per grid column.
                TutuApiClient.getInstance().getSpecialAppList(page, 4, getSpecial_info().getSpacialId(), compositeDisposable, new JsonCallback() {
                    @Override
                    public void onResponse(int what, JSONObject response, String headerToken) {
                        // Any other result leaves both the list and page unchanged.
                        if (what == 1 && response != null) {
                            InsertSpicelBean bean = JsonParser.fromJson(response.toString(), InsertSpicelHelper.class);
                            if (bean == null || bean.getDataList() == null || bean.getDataList().isEmpty()) {
                                // Past the last page: go back to the first page and load it now.
                                if (page != 1) {
                                    // The page != 1 check prevents endless retries: if page 1
                                    // itself comes back empty, nothing is requested again.
                                    // Example: page 3 is empty, so page 1 is requested; its 4
                                    // items are shown and page becomes 2.
                                    page = 1;
                                    v.performClick();
                                }
                                return;
                            }
                            // Freshly parsed items get the same activity as the bound ones.
                            for (HomeInsertListHelper helper : bean.getDataList()) {
                                helper.setActivity(activity);
                            }
                            // Stored on the bean first, so an onBind after recycling rebuilds the
                            // grid from this batch.
                            setDataList(bean.getDataList());
                            // Clearing before adding replaces the rows instead of appending to
                            // them.
                            adapter.removeAllData();
                            adapter.addAdapterData(bean.getDataList());
                            page++;
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_1;
    }
}
