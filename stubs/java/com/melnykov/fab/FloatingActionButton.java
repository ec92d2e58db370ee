/*
 * Stand-in for melnykov's FloatingActionButton (com.melnykov:floatingactionbutton). The only served
 * version, 1.3.0, is built on the old support-library RecyclerView, which the app's androidx lists
 * can't be passed to. A round button that hides while the attached list scrolls down and comes back
 * when it scrolls up.
 */
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

public class FloatingActionButton extends ImageButton {

    private static final int SCROLL_THRESHOLD = 4;

    private boolean visible = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_input_add);
        }
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > SCROLL_THRESHOLD) {
                    hide();
                } else if (dy < -SCROLL_THRESHOLD) {
                    show();
                }
            }
        });
    }

    private void show() {
        if (visible) return;
        visible = true;
        animate().translationY(0).setDuration(200).start();
    }

    private void hide() {
        if (!visible) return;
        visible = false;
        int margin = getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams
                ? ((android.view.ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        animate().translationY(getHeight() + margin).setDuration(200).start();
    }
}
