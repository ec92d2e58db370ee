/*
 * A selectable row for one feedback question, inflated through create so that onFinishInflate
 * finds the text view and attaches its click handler. bindItem puts in the question text and the
 * row's position and clears the selection mark. A click turns the position into an answer code and
 * passes it to the listener. The owner then calls setItemSelectCode on each row with the chosen
 * code, so only the matching row shows the selected icon.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class AppInfoFeedbackItemView extends LinearLayout {

	public interface FeedbackItemClickListener {
		void onFeedbackItemClick(String code);
	}

	/**
	 * Held weakly, so the caller must keep its own strong reference to the listener. Otherwise the
	 * listener may be collected, getFeedbackListener returns null and clicks are silently dropped.
	 */
	private WeakReference<FeedbackItemClickListener> feedbackListener;
	private TextView                                 textView;

	/**
	 * Set by bindItem; read at click time and by setItemSelectCode to work out this row's answer
	 * code.
	 */
	private int itemPosition;

	public AppInfoFeedbackItemView(Context context) {
		this(context, null);
	}

	public AppInfoFeedbackItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppInfoFeedbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static AppInfoFeedbackItemView create(Context context) {

		return (AppInfoFeedbackItemView) LayoutInflater.from(context)
				.inflate(R.layout.tutu_app_info_feedback_question_item_layout, null);
	}

	private FeedbackItemClickListener getFeedbackListener() {
		return this.feedbackListener != null ? this.feedbackListener.get() : null;
	}

	/**
	 * Only the text view is clickable. The handler reads itemPosition when the click happens, not
	 * when it is attached, so rebinding a reused row changes the code it reports.
	 */
	void bindViews() {
		textView = findViewById(R.id.tutu_app_info_feed_back_item);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedbackItemClickListener listener = getFeedbackListener();
				if (listener != null) {
					listener.onFeedbackItemClick(getAnswerCode(itemPosition));
				}
			}
		});
	}

	public void bindItem(String question, int position) {
		// Rows may be reused for other questions, so the selection icon is reset before the new
		// position is stored.
		setItemSelect(false);
		itemPosition = position;
		textView.setText(question);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	public void setItemSelect(boolean select) {
		int idRes = select ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected;

		Drawable drawable = ImageTransforms.getDrawable(getContext(),
				idRes);
		// setCompoundDrawablesRelative draws with the drawable's existing bounds, so they must be
		// set first or the icon may not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		textView.setCompoundDrawablePadding(10);
		textView.setCompoundDrawablesRelative(drawable, null, null, null);
	}

	/**
	 * Selects the row only when code equals this row's own code; for example, a row at position 2
	 * has code "3", so passing "3" selects it and any other value clears it.
	 */
	public void setItemSelectCode(String code) {

		boolean select = StringUtils.isEqual(code, getAnswerCode(itemPosition));
		setItemSelect(select);
	}

	public void setOnAppFeedbackItemClickListener(FeedbackItemClickListener listener) {
		feedbackListener = new WeakReference<>(listener);
	}

	/**
	 * Maps positions 0 to 6 to the codes "1" to "7". Any other position, including negatives or 7
	 * and above, falls through to "0".
	 */
	private String getAnswerCode(int position) {
		switch (position) {
			case 0:
				return "1";
			case 1:
				return "2";
			case 2:
				return "3";
			case 3:
				return "4";
			case 4:
				return "5";
			case 5:
				return "6";
			case 6:
				return "7";
		}
		return "0";
	}

}
