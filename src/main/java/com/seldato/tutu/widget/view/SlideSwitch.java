/*
 * The switch keeps its own on/off state and draws from it. The click handler, setState and onDraw
 * all share that field.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob at the matching
 * end. A tap flips the state and reports the new one to the listener.
 */
public class SlideSwitch extends View {

	public interface OnSlideClickListener {
		void onSlideClick(boolean state);
	}

	private static final int COLOR_ON = 0xff4caf50;
	private static final int COLOR_OFF = 0xffbdbdbd;
	private static final int COLOR_KNOB = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean state;
	private OnSlideClickListener listener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		// A later setOnClickListener call would replace this toggle, so callers use
		// setOnSlideClickListener instead.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the listener runs, so a switch that was off reports true.
				setState(!state);
				if (listener != null) {
					listener.onSlideClick(state);
				}
			}
		});
	}

	public void setState(boolean state) {
		this.state = state;
		// Calling setState directly only repaints; it does not notify the listener.
		invalidate();
	}


	public void setOnSlideClickListener(OnSlideClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		// A radius of half the height gives fully rounded ends. For a 100x40 view, r is 20, the
		// knob centre is at 20 when off or 80 when on, and the knob radius is 16.
		float r = h / 2f;
		track.set(0, 0, w, h);
		paint.setColor(state ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(state ? w - r : r, r, r * 0.8f, paint);
	}
}
