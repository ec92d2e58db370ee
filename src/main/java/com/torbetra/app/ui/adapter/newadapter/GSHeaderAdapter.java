/*
 * Supplies three fixed header rows, each wrapping a horizontal RecyclerView backed by its own
 * HomeInsertAdapter: row 0 shows editor picks, row 1 hot mods and row 2 free items, with titles
 * chosen by whether tag is "game_list". Rows start hidden. Binding records each row's view in
 * viewMap, and the setters fill the inner adapter and then show or collapse the matching view
 * depending on whether the list is empty. The change buttons on rows 1 and 2 fetch the next page
 * from TutuApiClient, feed the result back through the same setters and advance a page counter.
 * Requests are tracked in a CompositeDisposable that is cleared when the RecyclerView leaves the
 * window.
 */
package com.torbetra.app.ui.adapter.newadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.JsonParser;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.HomeInsertHelper;
import com.torbetra.app.common.bean.HomeInsertListHelper;
import com.torbetra.market.activity.TutuListActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GSHeaderAdapter extends RecyclerView.Adapter<GSHeaderAdapter.HeaderViewHolder> {
    /**
     * Next page requested by the hot mod change button; it starts at 2 and advances only after a
     * successful response.
     */
    private int hotModPage = 2;
    /**
     * Next page for the free row's change button, following the same paging rule.
     */
    private int costFreePage = 2;
    private Context mContext;
    private String tag;
    private HomeInsertAdapter editorPicksAdapter, hotModAdapter, costFreeAdapter;
    private CompositeDisposable compositeDisposable;
    /**
     * Maps a row position to its bound item view; onBindViewHolder fills it and the setters read
     * it to toggle visibility.
     */
    private  HashMap<Integer, View> viewMap = new HashMap<>();

    /**
     * Title resource written by both rows 1 and 2 during binding, so each row copies it into a
     * local before its click listener captures it.
     */
    int titleId;


    public GSHeaderAdapter(Context context, String tag) {
        mContext = context;
        this.tag = tag;

        Log.e("TAG", "GSHeaderAdapter: "+tag );

        editorPicksAdapter = new HomeInsertAdapter(mContext);

        hotModAdapter = new HomeInsertAdapter(mContext);

        costFreeAdapter = new HomeInsertAdapter(mContext);
    }

    /**
     * Copies the helper's activity onto every item before handing the list to costFreeAdapter. If
     * row 2 has not been bound yet, viewMap.get(2) is null and setVisibility catches the resulting
     * exception, so the data is still loaded but the row stays hidden until a later call.
     */
    public void setCostFree(HomeInsertHelper homeInsertHelper) {
        costFreeAdapter.removeAllData();
        for (HomeInsertListHelper item: homeInsertHelper.getDataList()){
            item.setActivity(homeInsertHelper.getActivity());
        }
        costFreeAdapter.addAdapterData(homeInsertHelper.getDataList());
        setVisibility(homeInsertHelper.getDataList().size() != 0, viewMap.get(2));


    }

    /**
     * Replaces the editor picks in row 0 and shows the row only for a non-empty list.
     */
    public void setEditorPickerList(List<ListItem> eiList) {
        editorPicksAdapter.removeAllData();
        editorPicksAdapter.addAdapterData(eiList);
        setVisibility(eiList.size() != 0, viewMap.get(0));
    }

    /**
     * Works like setCostFree, but for row 1 and hotModAdapter.
     */
    public void setHotModList(HomeInsertHelper homeInsertHelper) {
        hotModAdapter.removeAllData();

        for (HomeInsertListHelper item: homeInsertHelper.getDataList()){
            item.setActivity(homeInsertHelper.getActivity());
        }


        hotModAdapter.addAdapterData(homeInsertHelper.getDataList());
        setVisibility(homeInsertHelper.getDataList().size() != 0, viewMap.get(1));
    }

    /**
     * Collapsing sets both dimensions to 0 as well as GONE, and showing restores wrap-content
     * height and full width. Any exception, including one from a null view or null layout params,
     * is caught and printed.
     */
    public void setVisibility(boolean visible, View v) {

        try {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (visible) {
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                v.setVisibility(View.VISIBLE);
            } else {
                lp.height = 0;
                lp.width = 0;
                v.setVisibility(View.GONE);
            }

            v.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the editor-picks layout; every other type uses the shared layout with title,
        // change and more controls.
        int layoutResId;
        switch (viewType) {
            case 0:
                layoutResId = R.layout.tutu_item_home_insert_3;
                break;
            case 1:
            default:
                layoutResId = R.layout.tutu_item_home_insert_1;
        }

        View v = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);

        // Stays hidden until a setter reports a non-empty list for this row.
        v.setVisibility(View.GONE);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        // Created on first bind only; the detach listener clears it, which leaves the same
        // instance usable for later requests.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }



        // Switches on position rather than view type because rows 1 and 2 share a layout but get
        // different adapters, titles and requests.
        switch (position) {
            case 0:
                viewMap.put(0,holder.itemView);

                TextView homeInsert3Title = (TextView) holder.getView(R.id.tv_item_home_insert_3_title);


                RecyclerView homeInsert3 = (RecyclerView) holder.getView(R.id.rv_item_home_insert_3);
                homeInsert3.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                homeInsert3.setAdapter(editorPicksAdapter);


                homeInsert3Title.setText(mContext.getString(R.string.editor_select));
                break;
            case 1:
                viewMap.put(1,holder.itemView);


                TextView homeInsert1Title = (TextView) holder.getView(R.id.tv_item_home_insert_1_title);
                TextView homeInsert1TVChange = (TextView) holder.getView(R.id.tv_item_home_insert_change);
                ImageView homeInsert1More = (ImageView) holder.getView(R.id.iv_item_home_insert_1_more);
                RecyclerView homeInsert1 = (RecyclerView) holder.getView(R.id.rv_item_home_insert_1);


                homeInsert1.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                homeInsert1.setAdapter(hotModAdapter);

                if (tag.equals("game_list"))
                    titleId = R.string.hot_mod_game;
                else
                    titleId = R.string.hot_mod_app;
                homeInsert1Title.setText(titleId);

                // Local copy so this listener keeps row 1's title even after row 2 overwrites
                // titleId.
                int hotModTitleId = titleId;
                homeInsert1More.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TutuListActivity.startActivity(mContext, hotModTitleId);
                    }
                });

                homeInsert1TVChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests page hotModPage with 4 items. On success it replaces the row's
                        // contents.
                        TutuApiClient.getInstance().getHotModList(hotModPage, 4, tag, compositeDisposable, new JsonCallback() {
                            @Override
                            public void onResponse(int code, JSONObject jsonObject, String msg) {
                                // Only code 1 with a body counts as success; the cast assumes the
                                // adapter was built with an Activity context.
                                if (code == 1 && jsonObject != null) {
                                    HomeInsertHelper homeInsertHelper = JsonParser.fromJson(jsonObject.toString(), HomeInsertHelper.class);
                                    homeInsertHelper.setActivity((Activity) mContext);

                                    setHotModList(homeInsertHelper);
                                    // Incremented after the rows are replaced, so a failed request
                                    // retries the same page.
                                    hotModPage++;
                                }
                            }
                        });
                    }
                });
                break;
            case 2:

                viewMap.put(2,holder.itemView);

                TextView homeInsert2Title = (TextView) holder.getView(R.id.tv_item_home_insert_1_title);
                TextView homeInsert2TVChange = (TextView) holder.getView(R.id.tv_item_home_insert_change);
                ImageView homeInsert2More = (ImageView) holder.getView(R.id.iv_item_home_insert_1_more);
                RecyclerView homeInsert2 = (RecyclerView) holder.getView(R.id.rv_item_home_insert_1);


                homeInsert2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                homeInsert2.setAdapter(costFreeAdapter);

                // The same tag test as row 1, choosing between the free game and free app titles.
                if (tag.equals("game_list"))
                    titleId = R.string.free_game;
                else
                    titleId = R.string.free_app;
                homeInsert2Title.setText(titleId);

                homeInsert2TVChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests page costFreePage with 4 items. For example, the first successful
                        // click loads page 2 and sets the next request to page 3.
                        TutuApiClient.getInstance().getCostFreeList(costFreePage, 4, tag, compositeDisposable, new JsonCallback() {
                            @Override
                            public void onResponse(int code, JSONObject jsonObject, String msg) {
                                if (code == 1 && jsonObject != null) {
                                    HomeInsertHelper homeInsertHelper = JsonParser.fromJson(jsonObject.toString(), HomeInsertHelper.class);
                                    homeInsertHelper.setActivity((Activity) mContext);
                                    setCostFree(homeInsertHelper);
                                    // For example, the first successful click loads page 2 and
                                    // sets the next request to page 3.
                                    costFreePage++;


                                }
                            }
                        });
                    }
                });

                // Captured after the change listener is set, but still before any later bind can
                // overwrite titleId.
                int costFreeTitleId = titleId;
                homeInsert2More.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TutuListActivity.startActivity(mContext, costFreeTitleId);
                    }
                });
                break;


            default:

                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listens on the RecyclerView itself, so pending requests are dropped when it is detached
        // from the window.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (compositeDisposable != null) {
                    compositeDisposable.clear();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0; position 1 and every other position map to type 1.
        switch (position) {
            case 0:
                return 0;
            case 1:
            default:
                return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Always three header rows, whatever data the setters receive.
        return 3;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Looks the view up again on every call rather than caching it.
         */
        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
