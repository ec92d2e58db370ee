/*
 * A pager title item for the MagicIndicator common navigator: a bold 14sp title with a
 * notification dot, inflated through create. The navigator calls onSelected and onDeselected to
 * swap between the two colours held in the fields. The four getContent methods give the bounds of
 * the drawn text rather than of the whole view, so that an indicator can be sized to the text.
 * Because titleView is found only in onFinishInflate, the content-bound methods, setNotifyNumber
 * and setOnClickListener need an inflated instance.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ManagerChannelItemView extends RelativeLayout implements IMeasurablePagerTitleView {

	/**
	 * notifyView starts INVISIBLE and is shown only by setNotifyNumber.
	 */
	private TextView titleView, notifyView;

	protected int normalColor;
	protected int selectedColor;

	public ManagerChannelItemView(Context context) {
		this(context, null);
	}

	public ManagerChannelItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ManagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void bindViews() {
		notifyView = findViewById(R.id.tutu_manager_channel_notify_icon);
		titleView = findViewById(R.id.tutu_manager_channel_name);

		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		notifyView.setVisibility(View.INVISIBLE);
	}

	public static ManagerChannelItemView create(Context context) {

		return (ManagerChannelItemView) LayoutInflater.from(context).inflate(R.layout.tutu_manager_pager_item_layout,
				null);
	}

	/**
	 * Left empty, so colours jump at selection rather than blending during a scroll.
	 */
	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
	}

	@Override
	public void onSelected(int index, int totalCount) {
		if (titleView != null)
			titleView.setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		if (titleView != null)
			titleView.setTextColor(normalColor);
	}

	@Override
	public int getContentLeft() {

		Rect bounds = new Rect();
		String text = titleView.getText().toString();
		titleView.getPaint().getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width();

		return titleView.getLeft() + titleView.getWidth() / 2 - textWidth / 2;
	}

	@Override
	public int getContentTop() {

		Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
		float textHeight = metrics.bottom - metrics.top;

		return (int) (titleView.getHeight() / 2 - textHeight / 2);
	}

	@Override
	public int getContentRight() {

		Rect bounds = new Rect();
		String text = titleView.getText().toString();
		titleView.getPaint().getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width();

		return titleView.getLeft() + titleView.getWidth() / 2 + textWidth / 2;
	}

	@Override
	public int getContentBottom() {

		Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
		float textHeight = metrics.bottom - metrics.top;

		return (int) (titleView.getHeight() / 2 + textHeight / 2);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	public void setNormalColor(int color) {
		normalColor = color;
	}

	/**
	 * Only the sign matters: any count above zero shows the dot, and zero or a negative count
	 * hides it while keeping its space.
	 */
	public void setNotifyNumber(int number) {
		notifyView.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Clicks are routed to the title view only, so taps elsewhere in the item do not reach this
	 * listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		titleView.setOnClickListener(l);
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public void setText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

}
