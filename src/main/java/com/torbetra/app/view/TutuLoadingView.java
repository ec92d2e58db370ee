/*
 * Shows either a looping frame animation or a retry view, and reports a retry click to a listener
 * with this view's tag as data. The two children are found by id in onFinishInflate, so hide,
 * showRetry and showLoading need a view inflated with those children.
 */
package com.torbetra.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldato.droid.tutu.R;

public class TutuLoadingView extends RelativeLayout {

    public static final int STATE_IDLE = 0;

    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;

    private View retryView;
    private ImageView loadingImage;

    private AnimationDrawable loadingAnimation;
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry(Object data);
    }

    public TutuLoadingView(Context context) {
        this(context, null);
    }

    public TutuLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutuLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hide() {
        stopAnimation();
        loadingImage.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    /**
     * Runs once after inflation; it replaces the image with the animation resource and keeps its
     * drawable so later calls can start and stop it.
     */
    void initViews() {
        retryView = this.findViewById(R.id.tutu_loading_retry);
        loadingImage = findViewById(R.id.tutu_loading_anim);
        loadingImage.setImageResource(R.drawable.welvelor_loading_anim);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        // INVISIBLE rather than GONE keeps the retry view's space in the layout.
        retryView.setVisibility(View.INVISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    // Passes this view's tag, not the retry view's, so callers attach their retry
                    // data with setTag on this view.
                    retryListener.onRetry(getTag());
                }
            }
        });
    }

    public void showRetry() {
        this.setVisibility(View.VISIBLE);
        stopAnimation();
        loadingImage.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        retryView.setClickable(true);
    }

    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        retryView.setClickable(false);
        retryView.setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // Re-reads the drawable if it was not cached, so start has an AnimationDrawable to run.
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        loadingAnimation.start();
    }

    void stopAnimation() {
        // Stopping only a running animation makes repeated hide or showRetry calls harmless.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setOnRetryClickListener(RetryListener listener) {
        retryListener = listener;
    }
}
