/*
 * One row of a settings screen that acts either as a switch or as a tappable entry, with a title,
 * an optional tip and a notify marker. create inflates the layout and fixes the row height at 60
 * dp, and onFinishInflate looks up the children. bind, or bindResources with string ids, then sets
 * the text, switch state and mode. The tag passed to bind is stored on the view and handed back to
 * the OnSettingItemClickListener, so one listener can tell rows apart.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.android.util.AppUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.widget.view.SlideSwitch;

public class ManagerSettingItemView extends RelativeLayout {

	public interface OnSettingItemClickListener {

		public void onSwitchChanged(boolean status, Object tag);

		public void onEntryClick(Object tag);

	};

	private View notifyView;
	private TextView titleView;
	private TextView tipView;
	private SlideSwitch switchView;
	private View entryView;
	private OnSettingItemClickListener listener;

	public static ManagerSettingItemView create(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ManagerSettingItemView itemView = (ManagerSettingItemView) inflater.inflate(R.layout.manager_setting_item_layout, null);
		// Inflating with a null parent leaves the root without layout params, so full width and a
		// 60 dp height, converted to pixels, are set explicitly.
		itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dip2px(context, 60.0F)));
		return itemView;
	}

	public ManagerSettingItemView(Context context) {
		this(context, null);
	}

	public ManagerSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ManagerSettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	public void bind(String title, String tip, boolean value, final boolean isEntry, final Object tag) {
		// Exactly one of the entry marker and the switch is visible, chosen by isEntry.
		entryView.setVisibility(isEntry ? VISIBLE : GONE);
		switchView.setVisibility(isEntry ? GONE : VISIBLE);

		titleView.setText(title);

		// An empty or null tip hides the tip line with GONE, so it takes no space.
		if (!StringUtils.isEmpty(tip)) {
			tipView.setText(tip);
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}
		switchView.setState(value);
		setTag(tag);
		// The handler reads the listener field and getTag at click time, so a later
		// setOnSettingItemClickListener or rebind takes effect without reinstalling it.
		switchView.setOnSlideClickListener(new SlideSwitch.OnSlideClickListener() {

			@Override
			public void onSlideClick(boolean state) {
				if (listener != null) {
					listener.onSwitchChanged(state, getTag());
				}
			}

		});

		if (isEntry) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onEntryClick(getTag());
					}
				}
			});
		} else {
			// Clearing the row's click handler matters when a row is rebound from entry to switch;
			// otherwise the earlier entry handler would still fire.
			setOnClickListener(null);
		}
	}

	public void bindResources(int titleResId, int tipResId, boolean value, final boolean isEntry, final Object tag) {
		// A tip id of 0 means no tip and becomes null, which bind treats as hidden. The title id
		// is always resolved.
		bind(getContext().getString(titleResId), tipResId != 0 ? getContext().getString(tipResId) : null, value, isEntry, tag);
	}

	public void setNotifyVisibility(boolean visible) {
		notifyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnSettingItemClickListener(OnSettingItemClickListener listener) {
		this.listener = listener;
	}

	private void findViews() {
		titleView = findViewById(R.id.manager_setting_item_title);
		tipView = findViewById(R.id.manager_setting_item_tip);
		switchView = findViewById(R.id.manager_setting_item_switch);
		entryView = findViewById(R.id.manager_setting_item_entry);
		notifyView = findViewById(R.id.manager_setting_icon_notify);
	}
}
