/*
 * Receives each frame of separate progress, scale, alpha and color value animators, and a call
 * when animation ends.
 */
package com.torbetra.app.view.downloadview;

import android.animation.ValueAnimator;

public interface AnimationUpdateListener {
    void onProgressUpdate(ValueAnimator animation);

    void onScaleUpdate(ValueAnimator animation);

    void onAlphaUpdate(ValueAnimator animation);

    void onColorUpdate(ValueAnimator animation);

    void onAnimationEnd();
}
