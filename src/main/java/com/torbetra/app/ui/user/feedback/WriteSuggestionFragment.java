/*
 * Lets the user type a suggestion and submit it through FeedbackPresenter with the current user's
 * id and name. A text watcher re-evaluates the send button on each edit and enables it only for
 * long enough input. Submitting shows a loading dialog; success closes the screen and posts a
 * FeedbackEvent of the suggestion type, while an error dismisses the dialog and shows the message
 * as a toast. The get-feedback callbacks are left empty.
 */
package com.torbetra.app.ui.user.feedback;

import app.core.bus.event.FeedbackEvent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.presenter.FeedbackPresenter;
import com.torbetra.app.view2.FeedbackView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.uibean.FeedbackNetResult;

import org.greenrobot.eventbus.EventBus;

public class WriteSuggestionFragment extends AbsUserFragment implements FeedbackView, View.OnClickListener {

	private ImageView sendView;
	private FeedbackPresenter feedbackPresenter;
	private EditText  inputView;

	@Override
	public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {

	}

	@Override
	public void getFeedbackError(String errorStr) {

	}

	@Override
	public void hideGetFeedbackProgress() {

	}

	@Override
	public void showGetFeedbackProgress() {

	}

	@Override
	public int getLayoutID() {
		return R.layout.tutu_write_feedback_suggestion_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		feedbackPresenter = new FeedbackPresenter(this);
		findViewById(R.id.tutu_feed_back_write_widget_back).setOnClickListener(this);
		sendView = (ImageView) findViewById(R.id.tutu_feed_back_write_widget_submit);
		sendView.setOnClickListener(this);
		inputView = (EditText) findViewById(R.id.tutu_feed_back_write_edit);
		inputView.addTextChangedListener(new InputTextWatcher());
		// Run once at start so the button begins disabled while the input is empty.
		changeSendViewState();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tutu_feed_back_write_widget_back) {
			// The keyboard is hidden through the send button's window token before leaving or
			// submitting.
			hideKeyboard(sendView.getWindowToken());
			getActivity().onBackPressed();
		} else if (v.getId() == R.id.tutu_feed_back_write_widget_submit) {
			hideKeyboard(sendView.getWindowToken());
			sendSuggestion();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		feedbackPresenter.release();
	}

	void sendSuggestion() {
		// The untrimmed text is sent; trimming only applies to the length check for the button.
		String sendContent = inputView.getText().toString();
		feedbackPresenter.submitSuggestion(AccountManager.getInstance().getUserId(),
				AccountManager.getInstance().getUserName(), sendContent);
	}

	@Override
	public void showSubmitFeedbackProgress() {
		showLoadingDialog(0, false);
	}

	@Override
	public void submitFeedbackError(String errorStr) {
		dismissLoadingDialog();
		ToastUtil.getInstance().showToast(getContext(), errorStr);
	}

	@Override
	public void submitFeedbackSuccess() {
		dismissLoadingDialog();
		ToastUtil.getInstance().showToastRes(getContext(), R.string.tutu_feedback_suggestion_success);
		// The event is marked as a successful suggestion, built before leaving the screen and
		// posted after onBackPressed.
		FeedbackEvent feedbackEvent = new FeedbackEvent();
		feedbackEvent.setType(FeedbackEvent.TYPE_SUGGESTION);
		feedbackEvent.setSuccess(true);
		getActivity().onBackPressed();
		EventBus.getDefault().post(feedbackEvent);
	}

	// sending is only enabled once the trimmed input has at least 5 characters
	void changeSendViewState() {
		// For example, "  abc  " trims to 3 characters and keeps the button disabled, while
		// "hello" enables it; the icon then follows the clickable state just set.
		sendView.setClickable(inputView.getText().toString().trim().length() >= 5);
		sendView.setImageResource(sendView.isClickable() ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
	}

	class InputTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only onTextChanged acts, so the button state is updated on every edit.
			changeSendViewState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
