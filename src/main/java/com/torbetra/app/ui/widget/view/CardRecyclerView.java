/*
 * A RecyclerView whose horizontal fling is damped to 40 percent of the touch velocity, while
 * vertical flings pass through unchanged.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CardRecyclerView extends RecyclerView {

	/**
	 * Ratio of two logarithms, used by the spline helpers below together with INFLEXION, the fling
	 * friction and the physical coefficient.
	 */
	private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
	// Fling friction
	private float mFlingFriction = ViewConfiguration.getScrollFriction();
	private static final float INFLEXION = 0.35f;
	private float mPhysicalCoeff = 0;

	public CardRecyclerView(Context context) {
		this(context, null);
	}

	public CardRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Computed once, on first use, from the screen density, and cached in mPhysicalCoeff.
	 */
	private float getPhysicalCoeff() {
		// On the assumption that a view is in the same measure (inches)
		// regardless of the resolution of the device.
		if (mPhysicalCoeff == 0) {
			// 386.0878 is the earth's gravity in inches per second squared
			mPhysicalCoeff = getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f; // in
			// pixels
		}
		return mPhysicalCoeff;
	}

	private double getSplineDeceleration(int velocity) {
		float physicalCoeff = getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
		return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * physicalCoeff));
	}

	private double getSplineFlingDistance(int velocity) {
		final double l = getSplineDeceleration(velocity);

		final double decelMinusOne = DECELERATION_RATE - 1.0;

		final double tempDistance = mFlingFriction * getPhysicalCoeff() * Math.exp(DECELERATION_RATE / decelMinusOne * l);
		return tempDistance;
	}

	private int getVelocity(double distance) {

		final double decelMinusOne = DECELERATION_RATE - 1.0;
		double logTemp = Math.log(distance / (mFlingFriction * mPhysicalCoeff));
		double tempV = Math.exp(decelMinusOne * logTemp / DECELERATION_RATE) * (mFlingFriction * mPhysicalCoeff)
				/ INFLEXION;
		return Math.abs((int) tempV);
	}

	/**
	 * For example, a horizontal velocity of 1000 px/s becomes 400, and -1500 becomes -600. The int
	 * cast truncates toward zero.
	 */
	@Override
	public boolean fling(int velocityX, int velocityY) {

		return super.fling((int) (velocityX * 0.4F), velocityY);
	}

}
