/*
 * Drives progress, scale, color and alpha animations together for a listener to apply. Setters
 * only store values; startAnimation reads them all, ends any running set, builds four value
 * animators sharing one duration that forward each frame to the listener, and plays them in one
 * AnimatorSet. With spinning set, an endless rotation of the stored view joins the set.
 * stopAnimation ends the current set, and a later startAnimation builds a fresh one.
 */
package com.torbetra.app.view.downloadview;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ProgressAnimator {
    /**
     * Shared by the four value animators, which jump to their end values when it is left at 0; the
     * spin uses its own 1000 ms per turn.
     */
    private long duration;
    private int startProgress;
    private int endProgress;
    private float startAlpha;
    private float endAlpha;
    private float endScale;
    private float startScale;
    private int startColor;
    private int endColor;
    private View view;
    /**
     * Read only in startAnimation, so a change affects the next start, not a running set.
     */
    private boolean spinning = false;

    /**
     * Optional and checked on every frame, so it can be set or cleared while animations run.
     */
    private AnimationUpdateListener listener;
    /**
     * Replaced by each startAnimation; stopAnimation acts on whichever set is current.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public View getView() {
        return view;
    }


    public boolean isSpinning() {
        return spinning;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartScale(float startScale) {
        this.startScale = startScale;
    }

    public void setStartAlpha(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
    }

    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    public void setListener(AnimationUpdateListener listener) {
        this.listener = listener;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setEndScale(float endScale) {
        this.endScale = endScale;
    }

    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }

    public void setEndProgress(int endProgress) {
        this.endProgress = endProgress;
    }

    public void startAnimation() {

        // Ending the previous set first jumps its animators to their end values, so the listener
        // sees the old run finish before the new one starts.
        stopAnimation();
        ValueAnimator progressAnimator = ValueAnimator.ofInt(startProgress, endProgress);
        progressAnimator.setDuration(duration);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onProgressUpdate(animation);
                }

            }
        });
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(startScale, endScale);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onScaleUpdate(animation);
                }

            }
        });

        // ArgbEvaluator blends each color channel separately; plain int interpolation of packed
        // colors would pass through unrelated hues.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(startColor, endColor);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(duration);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onColorUpdate(animation);
                }

            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onAlphaUpdate(animation);
                }

            }
        });

        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (spinning) {
            // Turns 0 to 360 degrees at a steady 1000 ms per turn, repeating forever, so the set
            // never ends by itself and needs stopAnimation or a new start.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animatorSet.play(progressAnimator).with(alphaAnimator).with(scaleAnimator).with(colorAnimator).with(animator);
        } else {
            // Without spinning, any angle left by an earlier spin is reset to upright.
            if (view != null) {
                view.setRotation(0);
            }
            animatorSet.end();
            animatorSet.play(progressAnimator).with(alphaAnimator).with(scaleAnimator).with(colorAnimator);
        }

        animatorSet.start();

    }


    public void stopAnimation() {

        // end() rather than cancel() sets each animator to its end value, reporting that last
        // frame to the listener.
        if (animatorSet != null) {
            if (animatorSet.isStarted()) {
                animatorSet.end();
            }
        }
    }
}
