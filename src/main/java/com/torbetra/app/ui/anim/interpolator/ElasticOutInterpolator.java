/*
 * Maps progress t to 2^(-10t)·sin(2π(t − period/4)/period) + 1. At t = 0 this is 1 − 1 = 0, and it
 * then swings around 1 with shrinking amplitude; a smaller period gives more swings.
 */
package com.torbetra.app.ui.anim.interpolator;

import android.view.animation.Interpolator;

/**
 *
 * 描述：实现android.view.animation.Interpolator接口的弹性Out插值器
 */
public class ElasticOutInterpolator implements Interpolator {
	private float period;
	public ElasticOutInterpolator(float period) {
		this.period = period;
	}

	@Override
	public float getInterpolation(float t) {
		return (float) (Math.pow(2, -10 * t) *Math.sin(2 * Math.PI*(t -period / 4 ) / period)
				+ 1);
	}

}
