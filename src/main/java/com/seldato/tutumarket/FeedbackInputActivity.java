/*
 * Lets the user type a feedback reply, posts it to the rest of the app as a FeedbackBean on
 * EventBus, then closes. The bean is created in initViews with the feedback id taken from the
 * intent. submitFeedback fills in the trimmed text before posting.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;

import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.model.FeedbackBean;

import org.greenrobot.eventbus.EventBus;

public class FeedbackInputActivity extends BaseActivity implements OnClickListener {

	public static final String EXTRA_FEEDBACK_ID = "feedbackid";

	private FeedbackBean feedback;
	private EditText inputEdit;

	@Override
	public int getLayoutId() {
		return R.layout.feedback_edit_layout;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Pan mode keeps the focused input visible above the soft keyboard without resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void initViews() {
		feedback = new FeedbackBean();
		findViewById(R.id.feedback_input_cancel).setOnClickListener(this);
		findViewById(R.id.feedback_input_submit).setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.feedback_input_edit);
		feedback.feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACK_ID);
	}

	/**
	 * Slides in from the bottom. finish leaves through the top animations.
	 */
	public static void launch(Activity activity, String feedbackId) {
		Intent intent = new Intent(activity, FeedbackInputActivity.class);
		intent.putExtra(EXTRA_FEEDBACK_ID, feedbackId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_from_top);
		System.gc();
	}

	void submitFeedback() {
		String content = inputEdit.getText().toString().trim();
		// Text that is empty after trimming, such as three spaces, shows a toast and keeps the
		// screen open.
		if (StringUtils.isEmpty(content)) {
			ToastUtils.getInstance().show(getApplicationContext(), R.string.feedback_empty);
			return;
		}
		feedback.content = content;
		// EventBus subscribers receive the bean. This activity closes straight after posting it.
		EventBus.getDefault().post(feedback);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_input_cancel) {
			finish();
		}
		else if (v.getId() == R.id.feedback_input_submit) {
			submitFeedback();
		}
	}
}
