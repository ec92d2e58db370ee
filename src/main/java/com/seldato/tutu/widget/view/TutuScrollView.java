/*
 * Extends ScrollView to pass each change of scroll position to a single optional listener, along
 * with the previous position.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听滚动的ScrollView
 */

public class TutuScrollView extends ScrollView {

    private OnScrollListener scrollListener;
    public interface OnScrollListener{
        /**
         * Receives the new horizontal and vertical offsets, followed by the old horizontal and
         * vertical offsets.
         */
        void onScrolled(int l,int t,int ol,int ot);
    }

    public TutuScrollView(Context context) {
        super(context);

    }

    public TutuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TutuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener listener){
        this.scrollListener=listener;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            scrollListener.onScrolled(l,t,oldl,oldt);
        }
    }
}
