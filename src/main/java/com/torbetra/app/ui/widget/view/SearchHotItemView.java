/*
 * A hot-search tag that is itself the text view: newInstance inflates it and sets the listener,
 * and a tap passes the shown text to that listener unless the text is blank.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * 搜索的热门标签
 */

public class SearchHotItemView extends AppCompatTextView {

    private OnHotItemClickListener clickListener;

    public SearchHotItemView(Context context) {
        this(context, null);
    }

    public static SearchHotItemView newInstance(Context context, OnHotItemClickListener onHotItemClickListener) {
        // The layout's root must be this class for the cast to work, and inflation installs the
        // click handler in onFinishInflate.
        SearchHotItemView view = (SearchHotItemView) LayoutInflater.from(context).inflate(R.layout.tutu_search_hot_item_layout, null);
        view.setOnHotItemClickListener(onHotItemClickListener);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // inflation, and a null listener means taps are ignored.
                if (!StringUtils.isBlank(getText().toString()) && clickListener != null) {
                    clickListener.onHotItemClick(getText().toString());
                }
            }
        });
    }

    public SearchHotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnHotItemClickListener(OnHotItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnHotItemClickListener {

        void onHotItemClick(String key);
    }
}
