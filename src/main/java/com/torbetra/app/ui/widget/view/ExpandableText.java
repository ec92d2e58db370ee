/*
 * Text view that shows long text cut to a set number of lines and animates its height between the
 * collapsed and full sizes when tapped. Each measure pass first lays the text out in full to count
 * its lines and record the full height. While collapsed, it then measures again at the line limit
 * and records that height as well. Taps on the view or on an optional indicator view run the
 * height animation, and the indicator image is swapped when the animation ends. Text that fits
 * within the limit shows in full and cannot be clicked.
 */
package com.torbetra.app.ui.widget.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class ExpandableText extends AppCompatTextView {
	/**
	 * Used when the XML attribute is absent; one value is in lines, the other in milliseconds.
	 */
	private static final int MAX_COLLAPSED_LINES = 5; // 默认最多显示5行
	private static final int DEFAULT_ANIM_DURATION = 300; // 默认动画时间

	/**
	 * Passed to setMaxLines to lift the limit so that the full line count and height can be
	 * measured.
	 */
	private static final int MAX_TEXT_LINES = Integer.MAX_VALUE;

	private int mCollapsedLines; // 最大显示行数
	private View mIndicatorView; // 切换指示View
	private int mCollapsedHeight; // 折叠状态下的高度
	private int mMaxLineHeight; // 最大行数下的高度
	private int mAnimationDuration; // 动画时间
	private boolean mCollapsed = true;  // 折叠状态

	private int mExpandIndicatorResId;
	private int mCollapseIndicatorResId;

	/**
	 * Kept so that a tap during a running animation is ignored and onMeasure does not reapply the
	 * line limit mid-animation.
	 */
	private ValueAnimator collapsedAnim;

	public ExpandableText(Context context) {
		this(context, null);
	}

	public ExpandableText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private int getRealTextViewHeight() {
		// getLineTop of the line count is the bottom of the last line, so this is the full text
		// height plus compound padding; it needs a layout, so call it only after a measure pass.
		int textHeight = getLayout().getLineTop(getLineCount())
				+ getCompoundPaddingTop() + getCompoundPaddingBottom();
		return textHeight;
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mCollapsedLines = a.getInt(R.styleable.ExpandableTextView_etvMaxCollapsedLines, MAX_COLLAPSED_LINES);
		mAnimationDuration = a.getInt(R.styleable.ExpandableTextView_etvAnimDuration, DEFAULT_ANIM_DURATION);

		// 0 when the attribute is missing, which turns off indicator image switching.
		mExpandIndicatorResId = a.getResourceId(R.styleable.ExpandableTextView_etvExpandDrawable, 0);
		mCollapseIndicatorResId = a.getResourceId(R.styleable.ExpandableTextView_etvCollapseDrawable, 0);
		a.recycle();

		setOnClickListener(new ToggleClickListener());
	}

	private void setIndicatorViewStatus() {
		// Shows the expand image while collapsed and the collapse image while expanded; does
		// nothing unless both ids are set.
		if (mIndicatorView != null && mExpandIndicatorResId > 0 && mCollapseIndicatorResId > 0) {
			if (mIndicatorView instanceof ImageView) {
				((ImageView) mIndicatorView).setImageResource(mCollapsed ? mExpandIndicatorResId : mCollapseIndicatorResId);
				requestLayout();
			} else if (mIndicatorView instanceof ImageButton) {
				((ImageButton) mIndicatorView).setImageResource(mCollapsed ? mExpandIndicatorResId : mCollapseIndicatorResId);
				requestLayout();
			}
		}
	}

	/**
	 * 切换展示文字动画
	 */
	private void startCollapsedAnim() {
		if (collapsedAnim != null && collapsedAnim.isRunning()) return;
		// The layout height is WRAP_CONTENT (negative) until the first animation, so the recorded
		// collapsed height wins; after that it is the pixel height the last animation left.
		int collapseHeight = Math.max(mCollapsedHeight, getLayoutParams().height);
		collapsedAnim = ValueAnimator.ofObject(new HeightEvaluator(),
				collapseHeight, mCollapsed ? mMaxLineHeight : mCollapsedHeight);
		// Flipped before the animation so that onMeasure sees the target state: expanding skips
		// the line limit, while collapsing keeps the full text laid out and clipped by the
		// shrinking height until the end.
		mCollapsed = !mCollapsed;
		collapsedAnim.setDuration(mAnimationDuration);
		collapsedAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		collapsedAnim.start();
		collapsedAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Remeasures once the animation is idle, so the collapsed line limit applies
				// again.
				requestLayout();
				setIndicatorViewStatus();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * 测量文字高度
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 全部显示
		setMaxLines(MAX_TEXT_LINES);
		// Second pass with no line limit, so getLineCount counts every line of the text.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 如果实际最大行数小于设置行数则不显示切换
		if (getLineCount() <= mCollapsedLines) {
			if (mIndicatorView != null) {
				mIndicatorView.setVisibility(GONE);
			}
			setClickable(false);
			return;
		}
		if (mIndicatorView != null) {
			mIndicatorView.setVisibility(VISIBLE);
		}
		setClickable(true);

		// 设置最大行数高度
		mMaxLineHeight = getRealTextViewHeight();
		// 设置默认折叠状态
		if (mCollapsed && (collapsedAnim == null || !collapsedAnim.isRunning())) {
			setMaxLines(mCollapsedLines);
		}
		// Final pass sets the measured size; while collapsed this is the height at the line limit,
		// saved as the animation's collapsed end.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCollapsed) {
			mCollapsedHeight = getMeasuredHeight();
		}
	}

	public void setExpandableText(CharSequence text) {
		setText(text);
		// Clears the fixed pixel height left by a previous animation so the new text can size
		// itself; the collapsed or expanded state is kept.
		getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	public void setIndicatorView(View indicatorView) {
		mIndicatorView = indicatorView;
		if (mIndicatorView != null) {
			// Taps on the indicator toggle the view in the same way as taps on the text.
			mIndicatorView.setOnClickListener(new ToggleClickListener());
		}
		setIndicatorViewStatus();
	}

	public void setIndicatorViewResId(int expandResId, int collapseResId) {
		mExpandIndicatorResId = expandResId;
		// The new ids appear at the next indicator refresh, in setIndicatorView or when an
		// animation ends.
		mCollapseIndicatorResId = collapseResId;
	}

	// 切换展示文字监听事件
	class ToggleClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A String tag is sent as an analytics event name before toggling.
			if (getTag() != null && getTag() instanceof String) {
				MobclickAgent.onEvent(getContext(), (String) getTag());
			}
			startCollapsedAnim();
		}
	}

	class HeightEvaluator implements TypeEvaluator {

		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			int from = ((Integer) startValue).intValue();
			int to = ((Integer) endValue).intValue();
			// Linear between start and end on the interpolated fraction, e.g. from 200 to 500 at
			// fraction 0.5 gives 350.
			int now = from + (int) (fraction * ((float) (to - from)));
			// Each frame's height is written to the layout params as a side effect; the returned
			// value is not used elsewhere.
			getLayoutParams().height = now;
			requestLayout();
			return now;
		}

	}
}
