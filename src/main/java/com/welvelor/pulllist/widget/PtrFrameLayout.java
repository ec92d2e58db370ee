package com.welvelor.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The pull-to-refresh layout of ultra-ptr, taking this package's {@link PtrHandler}, with
 * switches for pulling, for auto refresh and for load-more. Load-more calls its listener once
 * when a RecyclerView content is scrolled to its end; {@link #loadMoreComplete(boolean)} ends
 * that load and says whether more is left.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    private boolean mPullRefreshEnable = true;
    private boolean mAutoRefreshEnable = true;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mHasMore = true;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return mPullRefreshEnable && handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // A refresh starts the list over, so load-more may run again.
                mLoadingMore = false;
                mHasMore = true;
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    /** Whether a pull by the user may start a refresh (on by default). */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** Whether autoRefresh calls start a refresh (on by default). */
    public void setAutoRefresh(boolean enable) {
        mAutoRefreshEnable = enable;
    }

    @Override
    public void autoRefresh(boolean atOnce, int duration) {
        if (mAutoRefreshEnable) {
            super.autoRefresh(atOnce, duration);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getContentView() instanceof RecyclerView) {
            ((RecyclerView) getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1)) {
                        tryLoadMore();
                    }
                }
            });
        }
    }

    private void tryLoadMore() {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && !isRefreshing() && mOnLoadMoreListener != null) {
            mLoadingMore = true;
            mOnLoadMoreListener.loadMore();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Ends the running load-more; with hasMore false no further load-more starts. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }
}
