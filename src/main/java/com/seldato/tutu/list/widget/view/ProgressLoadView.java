/*
 * Switches a placeholder between a loading layout and a reload layout, with a tip line, and
 * reports taps on the reload layout to an OnLoadFailedClickListener. Child views are looked up
 * lazily and cached on first use, so the methods can be called in any order once the layout is
 * inflated.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;

public class ProgressLoadView extends RelativeLayout {

	public interface OnLoadFailedClickListener {
		public void onReloadClick();
	}

	public static final int STATE_LOADING = 1;
	public static final int STATE_FAILED = -1;

	private TextView tipView;
	private View loadingLayout, reloadLayout;
	private OnLoadFailedClickListener listener;

	public ProgressLoadView(Context context) {
		this(context, null);
	}

	public ProgressLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoadFailedClickListener(OnLoadFailedClickListener listener) {
		this.listener = listener;
		// The reload layout may already be cached by setLoadState. The handler reads the listener
		// field at tap time, and a null listener makes taps do nothing.
		if (reloadLayout == null) {
			reloadLayout = findViewById(R.id.reload_layout);
		}
		reloadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ProgressLoadView.this.listener != null) {
					ProgressLoadView.this.listener.onReloadClick();
				}
			}
		});
	}

	public void setLoadTip(String tip) {
		if (tipView == null) {
			tipView = findViewById(R.id.progess_load_tip);
		}
		tipView.setText(tip);
	}
	
	public void hideTip() {
		if (tipView == null) {
			tipView = findViewById(R.id.progess_load_tip);
		}
		// setLoadTip changes the text but does not make the tip visible again after this.
		tipView.setVisibility(View.GONE);
	}

	public void setLoadState(int state) {
		if (loadingLayout == null) {
			loadingLayout = findViewById(R.id.loading_layout);
		}

		if (reloadLayout == null) {
			reloadLayout = findViewById(R.id.reload_layout);
		}

		// Only the two state constants show anything: 1 shows the loading layout, -1 shows the
		// reload layout, and any other value hides both.
		loadingLayout.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		reloadLayout.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
	}

}
