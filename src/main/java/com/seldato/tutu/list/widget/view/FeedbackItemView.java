/*
 * Shows one row of a feedback list, whose content is chosen by a type string: message only,
 * message with time, or the add-feedback entry. The parts live in ViewStubs that bind inflates
 * lazily the first time a type needs them. Each stub is inflated at most once per view, and later
 * calls reuse the views it produced.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.seldato.tutu.model.Feedback.FeedbackContent;

public class FeedbackItemView extends LinearLayout {

	public static final String TYPE_ONLY_MESSAGE = "only_message";
	public static final String TYPE_MESSAGE_TIME = "meesage_time";
	public static final String TYPE_ADD_FEEDBACK = "add_feedback";

	private ViewStub messageStub;
	private ViewStub timeStub;
	private ViewStub addStub;

	public static FeedbackItemView inflate(LayoutInflater inflater) {
		FeedbackItemView mItem = (FeedbackItemView) inflater.inflate(R.layout.feedback_message_item, null);
		return mItem;
	}

	public FeedbackItemView(Context context) {
		this(context, null);
	}

	public FeedbackItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedbackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void bind(final String itemType, FeedbackContent content) {
		TextView messageView = null;
		TextView timeView = null;
		// An unknown type leaves both targets null, so nothing is inflated or set. The add type
		// inflates its part but receives no text.
		if (TYPE_ONLY_MESSAGE.equals(itemType)) {
			messageView = getMessageView();
		} else if (TYPE_MESSAGE_TIME.equals(itemType)) {
			messageView = getMessageView();
			timeView = getTimeView();
		} else if (TYPE_ADD_FEEDBACK.equals(itemType)) {
			getAddView();
		}

		// Null content still inflates the parts for the type, but sets no text.
		if (content != null) {
			if (messageView != null) {
				messageView.setText(content.message);
			}

			if (timeView != null) {
				timeView.setText(content.time);
			}
		}
	}

	private TextView getMessageView() {
		// The stub field doubles as the inflated flag, because a ViewStub removes itself from the
		// hierarchy when inflated and could not be found again. The text view is then looked up by
		// its id inside the inflated layout.
		if (messageStub == null) {
			messageStub = findViewById(R.id.feedback_message_content_viewstub);
			messageStub.inflate();
		}
		return (TextView) findViewById(R.id.feedback_item_message);
	}

	private TextView getTimeView() {
		if (timeStub == null) {
			timeStub = findViewById(R.id.feedback_message_time_viewstub);
			timeStub.inflate();
		}
		return (TextView) findViewById(R.id.feedback_item_time);
	}

	private TextView getAddView() {
		if (addStub == null) {
			addStub = findViewById(R.id.feedback_message_add_viewstub);
			addStub.inflate();
		}
		return (TextView) findViewById(R.id.feedback_item_add);
	}
}
