/*
 * Starts one-shot property animations on a View: alpha fades, X or Y slides, and a scale-up on
 * both axes. Each helper builds its animator by property name, gives it an accelerating
 * interpolator and starts it at once. Helpers that return the animator hand back one already
 * running. Every helper except translateX and scaleIn first makes the view VISIBLE.
 */
package com.torbetra.app.view.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ViewAnimators {

	public static ObjectAnimator fadeIn(View mView) {
		// Uses a fixed 400 ms duration, as fadeOut does for fadeOutDuration.
		return fadeInDuration(mView, 400);
	}

	public static ObjectAnimator fadeOut(View mView) {
		return fadeOutDuration(mView, 400);
	}

	public static void translateX(View mView, float fromX,
			float toX) {
		// Property names map to the view's setters, so TranslationX drives setTranslationX from
		// fromX to toX over 200 ms.
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(mView, "TranslationX", new float[] { fromX,
						toX });
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
	}

	public static ObjectAnimator slideInDelayed(View mView, int fromX) {
		// The view must be shown before sliding in or nothing appears.
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
				"TranslationX", new float[] { fromX, 0.0f });
		animator.setDuration(400);
		animator.setInterpolator(new AccelerateInterpolator());
		// Motion starts 200 ms after start() and lasts 400 ms, ending about 600 ms after the call.
		animator.setStartDelay(200);
		animator.start();
		return animator;
	}

	public static void scaleIn(View mView) {
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mView,
				"ScaleX", new float[] { 0.0f, 1.0f });
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mView,
				"ScaleY", new float[] { 0.0f, 1.0f });
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleXAnimator).with(scaleYAnimator);
		// The set's duration applies to both children, so width and height grow together from 0 to
		// full size.
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.start();
	}

	public static ObjectAnimator fadeInDuration(View mView, long duration) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
				"Alpha", new float[] { 0.0f, 1.0f });
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
		return animator;
	}

	public static ObjectAnimator slideIn(View mView) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		// Starts from the current offset, so a view at translationY 120 moves from 120 to 0 over
		// 200 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
				"TranslationY",
				new float[] { mView.getTranslationY(), 0.0f });
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
		return animator;
	}

	public static ObjectAnimator slideOut(View mView) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		// The target is one view height down; before layout getHeight() is 0, so the target is 0.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
				"TranslationY", new float[] { mView.getTranslationY(),
						mView.getHeight() });
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
		return animator;
	}

	public static ObjectAnimator fadeOutDuration(View mView, long duration) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		// Alpha ends at 0 but visibility stays VISIBLE, so the faded view still takes layout
		// space.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
				"Alpha", new float[] { 1.0f, 0.0f });
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();
		return animator;
	}
}
