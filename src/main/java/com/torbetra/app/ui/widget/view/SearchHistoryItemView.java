/*
 * A removable search-history entry: addToGroup or create inflates it, sets the listener and the
 * key, and inserts it into a container. A tap on the row reports the key for a new search. A tap
 * on its delete control reports the key and this view, so the owner can remove it.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * 搜索历史列表Item
 */

public class SearchHistoryItemView extends RelativeLayout {

    private View deleteButton;
    private TextView keyText;
    private OnSearchHistoryItemClickListener listener;

    public SearchHistoryItemView(Context context) {
        this(context, null);
    }

    public static void addToGroup(ViewGroup group, int position, String key, OnSearchHistoryItemClickListener listener) {
        // A null group or key is rejected up front, while an empty key is still added.
        if (group == null || key == null) {
            throw new NullPointerException("ViewGroup or key can not be empty");
        }

        SearchHistoryItemView itemView = SearchHistoryItemView.create(group.getContext(), listener);
        itemView.setHistoryKey(key);
        // position is the child index in the group, and -1 appends at the end.
        group.addView(itemView, position);
    }

    public static SearchHistoryItemView create(Context context, OnSearchHistoryItemClickListener listener) {
        // Inflation runs onFinishInflate, which wires the click handlers before the listener is
        // set. This works because the handlers read the listener only when clicked.
        SearchHistoryItemView itemView = (SearchHistoryItemView) LayoutInflater.from(context).inflate(R.layout.tutu_search_histroy_item_layout, null);
        itemView.setOnSearchHistoryItemClickListener(listener);
        return itemView;
    }

    void initViews() {
        deleteButton = findViewById(R.id.tutu_search_history_item_del);
        keyText = findViewById(R.id.tutu_search_history_item_key);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteHistoryKey(SearchHistoryItemView.this.keyText.getText().toString(), SearchHistoryItemView.this);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row are dropped when the key is blank or no listener is set.
                if (!StringUtils.isBlank(getHistoryKey()) && listener != null) {
                    listener.onClickHistoryKey(getHistoryKey());
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public String getHistoryKey() {
        // Returns null until the layout has been inflated and keyText found, and setHistoryKey is
        // ignored in that case too.
        return (keyText != null ? keyText.getText().toString() : null);
    }

    public void setHistoryKey(String key) {
        if (keyText != null) {
            keyText.setText(key);
        }
    }

    public void setOnSearchHistoryItemClickListener(OnSearchHistoryItemClickListener l) {
        this.listener = l;
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 搜索历史点击事件接口
     */
    public interface OnSearchHistoryItemClickListener {

        void onClickHistoryKey(String key);
        void onDeleteHistoryKey(String key, View v);
    }
}
