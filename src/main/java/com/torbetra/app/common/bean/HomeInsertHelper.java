/*
 * Binds the top home-page section as a titled four-column grid of app items. A change button swaps
 * in the next page of four from the server, and a more button opens the full list. The request the
 * change button sends depends on getType(): the hot-player title uses the most-played list, the
 * new-game title uses the game list, and any other type uses the app list. Each successful
 * response replaces both the stored data list and the adapter contents, then advances page. The
 * Activity is handed to every item on bind and on each fetch, because the parsed items do not
 * carry it.
 */
package com.torbetra.app.common.bean;

import android.util.Log;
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
import com.torbetra.market.activity.TutuListActivity;

import org.json.JSONObject;

/**
 * 首页 顶部列表
 */
public class HomeInsertHelper extends HomeInsertBean<HomeInsertListHelper> implements ListItem {
    /**
     * Created on the first bind and kept across rebinds. Every change request is registered with
     * it.
     */
    private transient CompositeDisposable compositeDisposable;
    transient HomeInsertAdapter adapter;
    /**
     * The next page to request. It starts at 2 and only advances after a successful response, so a
     * failed request retries the same page. An empty page sets it back to 1.
     */
    int page = 2;

    @Override
    public void onBind(final ViewHolder holder) {
        Log.e("TAG111112", "onBind: " + activity);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        holder.setText(R.id.tv_item_home_insert_1_title, holder.mContext.getString(getType()));
        RecyclerView listRv = holder.getView(R.id.rv_item_home_insert_1);
        // Four columns, matching the page size of four that the change button requests.
        GridLayoutManager layoutManager = new GridLayoutManager(holder.mContext, 4);
        listRv.setLayoutManager(layoutManager);
        // Items must get the Activity before the adapter binds them, since their download views
        // are given it.
        for (HomeInsertListHelper item : getDataList()) {
            item.setActivity(activity);
        }
        // A new adapter is made on each bind and kept in the field so the change callbacks can
        // replace its contents.
        adapter = new HomeInsertAdapter(holder.mContext);
        listRv.setAdapter(adapter);
        adapter.addAdapterData(getDataList());
        holder.setOnClickListener(R.id.tv_item_home_insert_change, v -> {

            if (getType() == R.string.hot_player) {
                TutuApiClient.getInstance().getMostPlayList(page, 4, compositeDisposable, new JsonCallback() {
                    @Override
                    public void onResponse(int code, JSONObject jsonObject, String msg) {
                        // Only code 1 with a body counts as success. Anything else leaves page and
                        // the shown items as they are, so the next tap retries the same page.
                        if (code == 1 && jsonObject != null) {
                            // The response has the same shape as this class, so it is parsed into
                            // a throwaway instance just to read its data list.
                            HomeInsertHelper topData = JsonParser.fromJson(jsonObject.toString(), HomeInsertHelper.class);
                            if (topData.getDataList().isEmpty()) {
                                // Past the last page: the shown items stay and the next
                                // tap starts again from the first page.
                                page = 1;
                                return;
                            }
                            for (HomeInsertListHelper item : topData.getDataList()) {
                                item.setActivity(activity);
                            }
                            // The stored list is replaced as well as the adapter, so a later
                            // rebind shows this page instead of the first one.
                            setDataList(topData.getDataList());
                            adapter.removeAllData();
                            adapter.addAdapterData(topData.getDataList());
                            // For example, starting from 2, two successful taps request pages 2
                            // and 3 and leave page at 4.
                            page += 1;
                        }
                    }
                });
            } else if (getType() == R.string.new_game) {
                // Same handling as the hot-player branch, but it requests the game list.
                TutuApiClient.getInstance().getNewGameAndAppList(page, 4, "game_list", compositeDisposable, new JsonCallback() {
                    @Override
                    public void onResponse(int code, JSONObject jsonObject, String msg) {
                        if (code == 1 && jsonObject != null) {
                            HomeInsertHelper topData = JsonParser.fromJson(jsonObject.toString(), HomeInsertHelper.class);
                            if (topData.getDataList().isEmpty()) {
                                page = 1;
                                return;
                            }
                            for (HomeInsertListHelper item : topData.getDataList()) {
                                item.setActivity(activity);
                            }
                            setDataList(topData.getDataList());
                            adapter.removeAllData();
                            adapter.addAdapterData(topData.getDataList());
                            page += 1;
                        }
                    }
                });
            } else {
                // Fallback for any other type: same handling, but it asks for the app list.
                TutuApiClient.getInstance().getNewGameAndAppList(page, 4, "app_list", compositeDisposable, new JsonCallback() {
                    @Override
                    public void onResponse(int code, JSONObject jsonObject, String msg) {
                        if (code == 1 && jsonObject != null) {
                            HomeInsertHelper topData = JsonParser.fromJson(jsonObject.toString(), HomeInsertHelper.class);
                            if (topData.getDataList().isEmpty()) {
                                page = 1;
                                return;
                            }
                            for (HomeInsertListHelper item : topData.getDataList()) {
                                item.setActivity(activity);
                            }
                            setDataList(topData.getDataList());
                            adapter.removeAllData();
                            adapter.addAdapterData(topData.getDataList());
                            page += 1;
                        }
                    }
                });
            }
            }
        );
        holder.setOnClickListener(R.id.iv_item_home_insert_1_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutuListActivity.startActivity(holder.mContext, getType());
            }
        });
        // Visibility is set in both branches because the row view may be reused from a bind that
        // had a different list.
        if (getDataList().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_home_insert_1;
    }

}
