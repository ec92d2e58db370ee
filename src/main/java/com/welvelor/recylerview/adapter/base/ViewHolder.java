/*
 * Wraps one inflated row view for RecyclerView. getView looks a child up by id once and caches it
 * in a SparseArray, so each setter reuses the cached view and returns the holder for chaining.
 * Clicks take two routes: setOnClickListener attaches the caller's listener directly, while
 * setViewClick attaches a handler that forwards to whatever OnItemViewClickListener the holder has
 * when the click happens.
 */
package com.welvelor.recylerview.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;

/**
 * Holder of one list row: finds the row's views once and keeps them, and offers the setters the
 * rows bind with. The holder's tag is the row view's tag.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public Context mContext;
    /**
     * Maps a view id to its child view. An id the row lacks caches null, so that id is searched
     * again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private MultiItemTypeAdapter.OnItemViewClickListener mOnViewClickListener;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent supplies layout params but RecyclerView, not the
        // inflater, adds the view.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * A card of the game-gacha deck: as tall as the screen less the top bar, the button row and
     * the bottom bar.
     */
    public static ViewHolder createGameGachaViewHolder(Context context, ViewGroup parent, int layoutId,
                                                       int topHeight, int height, int bottomHeight) {
        ViewHolder holder = createViewHolder(context, parent, layoutId);
        ViewGroup.LayoutParams params = holder.mConvertView.getLayoutParams();
        // Example: a screen 1920 px tall with bars of 200, 120 and 150 px gives a card 1450 px
        // tall. The params are non-null because the view was inflated with a parent.
        params.height = context.getResources().getDisplayMetrics().heightPixels - topHeight - height - bottomHeight;
        holder.mConvertView.setLayoutParams(params);
        return holder;
    }

    /**
     * The cast is unchecked. Asking for a type the view is not fails with ClassCastException where
     * the result is assigned, for example setText on a view that is not a TextView.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setTag(Object tag) {
        mConvertView.setTag(tag);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public Object getTag() {
        return mConvertView.getTag();
    }

    public void setOnViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * Sends clicks on the view with this id to the listener set with setOnViewClickListener.
     */
    public ViewHolder setViewClick(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set or cleared after setViewClick is
                // the one that applies.
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemViewClick(v);
                }
            }
        });
        return this;
    }
}
