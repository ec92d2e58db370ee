/*
 * Static helpers that build an ObjectAnimator for alpha, translation or scale, give it an
 * accelerate interpolator and start it at once. The fade and slide helpers make the target VISIBLE
 * first and return the started animator, so callers can check isRunning or cancel it. translateX
 * and scaleIn return nothing and leave visibility as it is.
 */
package com.torbetra.app.view.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ViewAnimations {

  public static ObjectAnimator fadeIn(View target) {
    return fadeInDuration(target, 400L);
  }

  public static ObjectAnimator fadeInDuration(View target, long duration) {
    // The view is made visible first, so the alpha change can be seen.
    if (target.getVisibility() != View.VISIBLE) {
      target.setVisibility(View.VISIBLE);
    }
    ObjectAnimator fadeInAnimator =
        ObjectAnimator.ofFloat(target, "Alpha", 0.0f, 1.0f);
    fadeInAnimator.setDuration(duration);
    fadeInAnimator.setInterpolator(new AccelerateInterpolator());
    fadeInAnimator.start();
    return fadeInAnimator;
  }

  public static ObjectAnimator fadeOut(View target) {
    return fadeOutDuration(target, 400L);
  }

  public static ObjectAnimator fadeOutDuration(View target, long duration) {
    // Visibility is forced to VISIBLE and is not changed when the fade ends, so the view stays
    // VISIBLE at alpha 0.
    if (target.getVisibility() != View.VISIBLE) {
      target.setVisibility(View.VISIBLE);
    }
    ObjectAnimator fadeOutAnimator =
        ObjectAnimator.ofFloat(target, "Alpha", 1.0f, 0.0f);
    fadeOutAnimator.setDuration(duration);
    fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
    fadeOutAnimator.start();
    return fadeOutAnimator;
  }

  public static void translateX(View target, float startValue, float endValue) {
    ObjectAnimator translateAnimator = ObjectAnimator
        .ofFloat(target, "TranslationX", startValue, endValue);
    translateAnimator.setDuration(200L);
    translateAnimator.setInterpolator(new AccelerateInterpolator());
    translateAnimator.start();
  }

  public static void scaleIn(View view) {
    // Both axes grow from 0 to full size together over 400 ms.
    ObjectAnimator scaleXAnimator =
        ObjectAnimator.ofFloat(view, "ScaleX", 0.0f, 1f);
    ObjectAnimator scaleYAnimator =
        ObjectAnimator.ofFloat(view, "ScaleY", 0.0f, 1f);
    AnimatorSet scaleInSet = new AnimatorSet();
    scaleInSet.play(scaleXAnimator).with(scaleYAnimator);
    scaleInSet.setDuration(400L);
    scaleInSet.setInterpolator(new AccelerateInterpolator());
    scaleInSet.start();
  }

  /**
   * Slides in from a given offset back to the view's layout position. For example, a value of 300
   * moves from 300 px to 0 over 400 ms, after a 200 ms delay.
   */
  public static ObjectAnimator slideInX(View target, int value) {
    if (target.getVisibility() != View.VISIBLE) {
      target.setVisibility(View.VISIBLE);
    }
    ObjectAnimator slideInXAnimator =
        ObjectAnimator.ofFloat(target, "TranslationX", value, 0.0f);
    slideInXAnimator.setDuration(400L);
    slideInXAnimator.setInterpolator(new AccelerateInterpolator());
    slideInXAnimator.setStartDelay(200L);
    slideInXAnimator.start();
    return slideInXAnimator;
  }

  public static ObjectAnimator slideInY(View target) {
    if (target.getVisibility() != View.VISIBLE) {
      target.setVisibility(View.VISIBLE);
    }
    ObjectAnimator slideInXAnimator = ObjectAnimator
        .ofFloat(target, "TranslationY", target.getTranslationY(), 0.0f);
    slideInXAnimator.setDuration(200L);
    slideInXAnimator.setInterpolator(new AccelerateInterpolator());
    slideInXAnimator.start();
    return slideInXAnimator;
  }

  public static ObjectAnimator slideOutY(View target) {
    if (target.getVisibility() != View.VISIBLE) {
      target.setVisibility(View.VISIBLE);
    }
    // Moves the view down by its own height. For example, a height of 120 px ends at translationY
    // 120.
    ObjectAnimator slideOutYAnimator = ObjectAnimator.ofFloat(target, "TranslationY",
        target.getTranslationY(), target.getHeight());
    slideOutYAnimator.setDuration(200L);
    slideOutYAnimator.setInterpolator(new AccelerateInterpolator());
    slideOutYAnimator.start();
    return slideOutYAnimator;
  }
}
