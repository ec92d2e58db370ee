package com.torbetra.banner.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one banner page, looked up by id once and kept.
 */
public class BannerHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public BannerHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Puts a number into a view as that view shows one: a picture resource for an ImageView,
     * progress for a ProgressBar, text for a TextView.
     */
    public BannerHolder setValue(int viewId, int value) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(value);
        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
        return this;
    }
}
