/*
 * The header for a forum board list: a title over a background image, followed by a "Pinned"
 * section. create inflates the header, gives it full-width list layout parameters and stores the
 * activity. setHotStickList rebuilds one HotStickItemView row per pinned post, and a tap on a row
 * opens that thread through the stored activity.
 */
package com.torbetra.app.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.HotStickHelper;
import com.torbetra.market.activity.TutuForumThreadActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForumPlateHeaderView extends LinearLayout {

	private TextView           titleView;
	private ImageView          backgroundView;
	private LinearLayout       hotStickLayout;
	private View               hotStickTitleView;
	/**
	 * Held weakly so the header does not keep the activity alive; a click after the activity is
	 * collected does nothing.
	 */
	private WeakReference<Activity> activityRef;

	public ForumPlateHeaderView(Context context) {
		this(context, null);
	}

	public ForumPlateHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ForumPlateHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static ForumPlateHeaderView create(Activity activity) {
		ForumPlateHeaderView headerView = (ForumPlateHeaderView) LayoutInflater.from(activity)
				.inflate(R.layout.tutu_forum_plate_header_layout, null);
		// Inflated with no parent, the header would get the list's wrap-content width: as wide as
		// the "Pinned" title, which leaves the pinned rows' titles no room.
		headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

		headerView.setActivity(activity);
		return headerView;
	}

	/**
	 * The pinned section starts empty and hidden until setHotStickList is called.
	 */
	void bindViews() {
		titleView = findViewById(R.id.tutu_forum_plate_header_title);
		backgroundView = findViewById(R.id.tutu_forum_plate_header_background);
		hotStickTitleView = findViewById(R.id.tutu_forum_plate_hot_stick_title);
		hotStickLayout = findViewById(R.id.tutu_forum_base_plate_hot_stick_layout);

		hotStickTitleView.setVisibility(GONE);
		hotStickLayout.removeAllViews();
	}

	/**
	 * Both arguments are resource ids, for a string and for a drawable.
	 */
	public void setHeaderStyle(int title, int background) {
		titleView.setText(title);
		backgroundView.setBackgroundResource(background);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void setActivity(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	/**
	 * Old rows are removed first, so calling this again replaces the section instead of adding to
	 * it. The title shows only when the list is non-empty.
	 */
	public void setHotStickList(List<ListItem> list) {
		hotStickLayout.removeAllViews();
		hotStickTitleView.setVisibility(list.size() > 0 ? VISIBLE : GONE);

		for (final ListItem item : list) {
			HotStickItemView hotStickItemView = HotStickItemView.create(getContext());
			// Each entry must be a HotStickHelper; the cast fails for any other ListItem.
			hotStickItemView.setHotStickHelper((HotStickHelper) item);
			hotStickLayout.addView(hotStickItemView);

			hotStickItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity activity = activityRef.get();
					if (activity != null) {
						// The thread id comes from the item captured for this row, so each row
						// opens its own thread.
						TutuForumThreadActivity.StartTutuForumThreadActivity(activity,
								((HotStickHelper) item).getTid());
					}
				}
			});
		}
	}

}
