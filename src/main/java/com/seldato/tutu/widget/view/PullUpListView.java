/*
 * List with a footer that requests the next page, either automatically when scrolled to the bottom
 * or by a tap after a failure. The footer is built in the constructor. setLoadState drives its
 * text, spinner and clickability and whether automatic loading is armed, and onScrollChanged calls
 * onLoad when the bottom is reached. The caller must report each load's result through
 * setLoadState, because the view stays in STATE_LOADING until it does.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.seldato.tutu.widget.pullview.PullTarget;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener, PullTarget {
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_NONE = 5;
    private TextView loadingText;
    private OnLoadListener loadListener;
    private View footerView;
    private boolean loadEnabled;
    private int loadState = STATE_IDLE;
    private ProgressBar progressBar;

    public interface OnLoadListener {
        void onLoad(PullUpListView listView);
    }

    public PullUpListView(Context context) {
        this(context, null);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public void setOnLoadListener(OnLoadListener l) {
        loadListener = l;
    }

    private void initFooter(Context context) {
        // The guard makes sure the footer is created and added only once.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.more_load_layout, null);
            footerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadListener != null) {
                        // The state moves to loading before the listener runs, so a result the
                        // listener sets synchronously is not overwritten.
                        setLoadState(STATE_LOADING);
                        loadListener.onLoad(PullUpListView.this);
                    }
                }
            });
            loadingText = footerView.findViewById(R.id.loading_more);
            progressBar = footerView.findViewById(R.id.load_more_progress);
            // Passing false makes the footer unselectable as a list item, while its own click
            // listener still handles taps.
            addFooterView(footerView, null, false);
            // This runs after setOnClickListener, which makes the footer clickable; the idle state
            // turns that off so that only the error state accepts taps.
            setLoadState(STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Loading and error both block automatic requests: loading prevents duplicate calls while
        // a page is pending, and error waits for a footer tap.
        if (loadEnabled && loadState != STATE_LOADING && loadState != STATE_ERROR) {
            if (loadListener != null && isAtBottom()) {
                setLoadState(STATE_LOADING);
                loadListener.onLoad(PullUpListView.this);
            }
        }
    }

    @Override
    public boolean isAtTop() {
        return ((getCount() == 0) || (getChildAt(0) != null && this.getFirstVisiblePosition() == 0 && this
                .getChildAt(0).getTop() >= 0));
    }

    @Override
    public boolean isAtBottom() {
        // The bottom means the last adapter position, footer included, is on screen with its child
        // present and at least one child beyond the header and footer counts. An empty list is
        // never at the bottom, while isAtTop treats it as at the top.
        boolean result = (this.getCount() != 0
                && this.getLastVisiblePosition() == this.getCount() - 1
                && this.getChildAt(this.getLastVisiblePosition()
                - this.getFirstVisiblePosition()) != null
                && (this.getChildCount() - this.getHeaderViewsCount()
                - this.getFooterViewsCount() > 0));
        return result;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Scroll callbacks are registered here, but both are empty; loading is driven from
        // onScrollChanged.
        setOnScrollListener(this);
    }

    public void setLoadState(int state) {
        this.loadState = state;
        // Every state re-arms loading and shows the footer. Only STATE_NO_MORE below hides it and
        // disarms automatic loading, and any later state such as STATE_IDLE turns it back on.
        loadEnabled = true;
        footerView.setVisibility(View.VISIBLE);

        switch (state) {
            case STATE_IDLE:
                loadingText.setText(R.string.load_more);
                progressBar.setVisibility(View.GONE);
                footerView.setClickable(false);
                break;
            case STATE_LOADING:
                loadingText.setText(R.string.loading);
                footerView.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                loadingText.setText(R.string.load_fail);
                progressBar.setVisibility(View.GONE);
                footerView.setClickable(true);
                break;
            case STATE_NO_MORE:
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                loadEnabled = false;
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
