/*
 * Search-history entry that reports its own text to a listener when tapped. The static inflate
 * builds one from a layout with a null parent and stores the listener. The click handler is
 * installed in onFinishInflate and reads both the text and the listener at click time.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * 描述：显示搜索历史的item
 */
public class HistoryItemView extends TextView {

    private HistoryClickListener clickListener;

    public static HistoryItemView inflate(LayoutInflater inflater, HistoryClickListener clickListener) {
        HistoryItemView historyItemView = (HistoryItemView) inflater.inflate(R.layout.app_search_history_item_layout, null);
        historyItemView.setOnHistoryClickListener(clickListener);
        return historyItemView;
    }

    public HistoryItemView(Context context) {
        this(context, null);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text or a missing listener makes the tap do nothing; because the text is
                // read at click time, later setText calls change what is reported.
                if (!StringUtils.isEmpty(getText().toString()) && clickListener != null)
                    clickListener.onHistoryClick(getText().toString());
            }
        });
    }

    public void setOnHistoryClickListener(HistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HistoryClickListener {
        void onHistoryClick(String history);
    }
}
