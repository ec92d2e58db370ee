/*
 * Coordinates fades for up to five views, supplied through setters: content, hint, badge, info and
 * icon. Each view has a fade-in and a fade-out animator. A fade-in starts only when alpha is
 * exactly 0, and a fade-out only when alpha is exactly 1, so a request made while a fade is
 * partway is ignored. Starting one direction cancels the running opposite one. The label methods
 * swap badge and info, and they skip everything when userId equals "0". release cancels all ten
 * animators and drops the view references.
 */
package com.torbetra.app.view.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.welvelor.android.util.StringUtils;

public class ViewFadeController {

  private String userId;

  private View contentView;
  private View hintView;
  private ObjectAnimator fadeInContentAnimator;
  private ObjectAnimator fadeOutContentAnimator;

  private View badgeView;
  private View infoView;
  private ObjectAnimator fadeInLabelAnimator;
  private ObjectAnimator fadeOutLabelAnimator;
  private ObjectAnimator fadeInSecondAnimator;
  private ObjectAnimator fadeOutSecondAnimator;

  private View iconView;
  private ObjectAnimator fadeInIconAnimator;
  private ObjectAnimator fadeOutIconAnimator;

  private ObjectAnimator fadeInHintAnimator;
  private ObjectAnimator fadeOutHintAnimator;

  public ViewFadeController(String userId) {
    this.userId = userId;
  }

  /**
   * Null-tolerant, because animators stay null until their first fade.
   */
  private void cancelAnimator(ObjectAnimator animator) {
    if (animator != null) {
      animator.cancel();
    }
  }

  /**
   * Starts a 200 ms fade-in only from alpha exactly 0, and only if targetAnimator is not already
   * running. Otherwise it returns null, and callers store that result as is.
   */
  private ObjectAnimator fadeIn(
      View view, ObjectAnimator targetAnimator, ObjectAnimator oppositeAnimator) {
    if (view == null || view.getAlpha() != 0) return null;
    if (targetAnimator != null && targetAnimator.isRunning()) return null;
    view.setAlpha(.01f);
    if (oppositeAnimator != null && oppositeAnimator.isRunning()) {
      oppositeAnimator.cancel();
    }
    return ViewAnimations.fadeInDuration(view, 200L);
  }

  private ObjectAnimator fadeOut(
      View view, ObjectAnimator oppositeAnimator, ObjectAnimator targetAnimator) {
    // The parameter order is the reverse of fadeIn. Callers pass the fade-in animator first in
    // both cases, so here the first animator is the one cancelled.
    if (view == null || view.getAlpha() != 1.0f) return null;
    if (targetAnimator != null && targetAnimator.isRunning()) return null;
    if (oppositeAnimator != null && oppositeAnimator.isRunning()) {
      oppositeAnimator.cancel();
    }
    return ViewAnimations.fadeOutDuration(view, 200L);
  }

  public void fadeInHint() {
    if (hintView == null || hintView.getAlpha() != 0) return;
    if (fadeInHintAnimator != null && fadeInHintAnimator.isRunning()) return;
    hintView.setAlpha(.01f);
    if (fadeOutHintAnimator != null && fadeOutHintAnimator.isRunning()) {
      fadeOutHintAnimator.cancel();
    }
    fadeInHintAnimator = ViewAnimations.fadeInDuration(hintView, 200L);
  }

  public void fadeOutHint() {
    if (hintView == null || hintView.getAlpha() != 1.0f) return;
    if (fadeOutHintAnimator != null && fadeOutHintAnimator.isRunning()) return;
    if (fadeInHintAnimator != null && fadeInHintAnimator.isRunning()) {
      fadeInHintAnimator.cancel();
    }
    // This uses the 400 ms default, while the hint fade-in uses 200 ms.
    fadeOutHintAnimator = ViewAnimations.fadeOut(hintView);
  }

  public void refreshLabels() {
    if (StringUtils.isEqual(userId, "0")) return;
    // Badge fades out while info fades in. restoreLabels does the reverse.
    fadeOutLabelAnimator = fadeOut(badgeView, fadeInLabelAnimator, fadeOutLabelAnimator);
    fadeInSecondAnimator = fadeIn(infoView, fadeInSecondAnimator, fadeOutSecondAnimator);
  }

  public void restoreLabels() {
    if (StringUtils.isEqual(userId, "0")) return;
    fadeInLabelAnimator = fadeIn(badgeView, fadeInLabelAnimator, fadeOutLabelAnimator);
    fadeOutSecondAnimator = fadeOut(infoView, fadeInSecondAnimator, fadeOutSecondAnimator);
  }

  public void fadeInIcon() {
    // The icon has no userId check, unlike the label pair.
    fadeInIconAnimator = fadeIn(iconView, fadeInIconAnimator, fadeOutIconAnimator);
  }

  public void fadeOutIcon() {
    fadeOutIconAnimator = fadeOut(iconView, fadeInIconAnimator, fadeOutIconAnimator);
  }

  public void fadeInContent() {
    if (contentView == null || contentView.getAlpha() != 0) return;
    if (fadeInContentAnimator != null && fadeInContentAnimator.isRunning()) return;
    contentView.setAlpha(.01f);
    if (fadeOutContentAnimator != null && fadeOutContentAnimator.isRunning()) {
      fadeOutContentAnimator.cancel();
    }
    fadeInContentAnimator = ViewAnimations.fadeInDuration(contentView, 200L);
  }

  public void fadeOutContent() {
    if (contentView == null || contentView.getAlpha() != 1.0f) return;
    if (fadeOutContentAnimator != null && fadeOutContentAnimator.isRunning()) return;
    if (fadeInContentAnimator != null && fadeInContentAnimator.isRunning()) {
      fadeInContentAnimator.cancel();
    }
    // Like the hint, the content fades out over 400 ms but fades in over 200 ms.
    fadeOutContentAnimator = ViewAnimations.fadeOut(contentView);
  }

  /**
   * After the animators are cancelled, the view fields are set to null. Later fade calls then
   * return early at their null checks until the views are set again.
   */
  public void release() {
    cancelAnimator(fadeInIconAnimator);
    cancelAnimator(fadeOutIconAnimator);
    cancelAnimator(fadeInLabelAnimator);
    cancelAnimator(fadeOutLabelAnimator);
    cancelAnimator(fadeInSecondAnimator);
    cancelAnimator(fadeOutSecondAnimator);
    cancelAnimator(fadeInHintAnimator);
    cancelAnimator(fadeOutHintAnimator);
    cancelAnimator(fadeInContentAnimator);
    cancelAnimator(fadeOutContentAnimator);
    if (contentView != null) {
      contentView = null;
    }
    if (iconView != null) {
      iconView = null;
    }
    if (badgeView != null) {
      badgeView = null;
    }
    if (infoView != null) {
      infoView = null;
    }
    if (hintView != null) {
      hintView = null;
    }
  }

  /**
   * Arguments are in the order badge, info, icon, which differs from the order the fields are
   * assigned.
   */
  public void setViews(View badgeView, View infoView, View iconView) {
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.infoView = infoView;
  }

  public void setContentView(View contentView) {
    this.contentView = contentView;
  }

  public void setHintView(View hintView) {
    this.hintView = hintView;
  }
}
