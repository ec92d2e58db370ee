package com.torbetra.app.view.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Static helpers that build a new animator, start it at once, and return it where the caller may
 * need to cancel it.
 */
public class ViewAnimators {

	public static ObjectAnimator fadeIn(View mView) {
		return fadeInDuration(mView, 400);
	}

	public static ObjectAnimator fadeOut(View mView) {
		return fadeOutDuration(mView, 400);
	}

	public static void translateX(View mView, float paramFloat1,
			float paramFloat2) {
		ObjectAnimator localObjectAnimator = ObjectAnimator
				.ofFloat(mView, "TranslationX", new float[] { paramFloat1,
						paramFloat2 });
		localObjectAnimator.setDuration(200);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.start();
	}

	public static ObjectAnimator slideInDelayed(View mView, int paramInt) {
		// The view must be shown before sliding in or nothing appears.
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(mView,
				"TranslationX", new float[] { paramInt, 0.0f });
		localObjectAnimator.setDuration(400);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.setStartDelay(200);
		localObjectAnimator.start();
		return localObjectAnimator;
	}

	public static void scaleIn(View mView) {
		ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(mView,
				"ScaleX", new float[] { 0.0f, 1.0f });
		ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(mView,
				"ScaleY", new float[] { 0.0f, 1.0f });
		AnimatorSet localAnimatorSet = new AnimatorSet();
		localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2);
		localAnimatorSet.setDuration(400);
		localAnimatorSet.setInterpolator(new AccelerateInterpolator());
		localAnimatorSet.start();
	}

	public static ObjectAnimator fadeInDuration(View mView, long duration) {
		// The view is made visible before animating. A fade-out leaves it VISIBLE with alpha 0,
		// not GONE.
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(mView,
				"Alpha", new float[] { 0.0f, 1.0f });
		localObjectAnimator.setDuration(duration);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.start();
		return localObjectAnimator;
	}

	public static ObjectAnimator slideIn(View mView) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(mView,
				"TranslationY",
				new float[] { mView.getTranslationY(), 0.0f });
		localObjectAnimator.setDuration(200);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.start();
		return localObjectAnimator;
	}

	public static ObjectAnimator slideOut(View mView) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(mView,
				"TranslationY", new float[] { mView.getTranslationY(),
						mView.getHeight() });
		localObjectAnimator.setDuration(200);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.start();
		return localObjectAnimator;
	}

	public static ObjectAnimator fadeOutDuration(View mView, long duration) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(mView,
				"Alpha", new float[] { 1.0f, 0.0f });
		localObjectAnimator.setDuration(duration);
		localObjectAnimator.setInterpolator(new AccelerateInterpolator());
		localObjectAnimator.start();
		return localObjectAnimator;
	}
}
