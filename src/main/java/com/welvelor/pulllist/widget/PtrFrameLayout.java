package com.welvelor.pulllist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh layout of ultra-ptr, taking this package's {@link PtrHandler}, with
 * switches for pulling, for auto refresh and for load-more (the lists' load-more footer is
 * WelvelorLoadMoreWrapper; every caller turns this one off).
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    private boolean mPullRefreshEnable = true;
    private boolean mAutoRefreshEnable = true;
    private boolean mLoadMoreEnable;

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

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }
}
