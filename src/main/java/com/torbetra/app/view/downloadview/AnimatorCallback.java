/*
 * Callbacks an implementer receives at a ValueAnimator's start, end, cancel and repeat, plus a
 * separate finished notice.
 */
package com.torbetra.app.view.downloadview;

import android.animation.ValueAnimator;

public interface AnimatorCallback{
    /**
     * Unlike the other four callbacks, this one is given no animator.
     */
    void onAnimationFinished();
    void onAnimationStart(ValueAnimator valueAnimator);
    void onAnimationEnd(ValueAnimator valueAnimator);
    void onAnimationCancel(ValueAnimator valueAnimator);
    void onAnimationRepeat(ValueAnimator valueAnimator);
}
