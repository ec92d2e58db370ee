/*
 * Collects a feedback report about one app, whose id and name come from the launching Intent; a
 * missing id ends the screen at once. One selectable item is built for each string in the question
 * array. The send button follows one rule, applied on item clicks, text changes and submit: an
 * option must be chosen, and option "0" also needs non-empty text. Submission goes through
 * FeedbackPresenter with the signed-in account's id and name. Of the FeedbackView callbacks, only
 * the submit ones act: they dismiss the loading dialog, then either toast the error or finish on
 * success.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.presenter.FeedbackPresenter;
import com.torbetra.app.view2.FeedbackView;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.widget.gridview.AppInfoFeedbackItemView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.uibean.FeedbackNetResult;

/**
 * Desc Tutu App Feed Back With user
 */
public class TutuAppFeedbackActivity extends TutuAbsFragmentActivity
        implements View.OnClickListener, AppInfoFeedbackItemView.FeedbackItemClickListener, FeedbackView {

    //用于参数传递的字符串
    private static final String EXTRA_FEEDBACK_APP_ID    = "extra_app_id";
    private static final String EXTRA_FEEDBACK_APP_NAME  = "extra_app_name";
    private SquareGridView feedbackRootView;
    private ImageView sendFeedbackView;
    private EditText  writeFeedbackEdit;

    /**
     * An empty value means no option is chosen yet. onFeedbackItemClick sets it to the code the
     * clicked item reports, and "0" marks the option that requires text.
     */
    private String currentSelectCode = "";
    private String appId;
    private String appName;
    private FeedbackPresenter feedbackPresenter;

    //init Feedback Item
    private void initFeedbackItem() {
        // Clears the selection, then adds items to the grid in array order, each bound to its
        // string and its index (an array of four strings gives items with indexes 0 to 3).
        currentSelectCode = "";
        String[] array = getResources().getStringArray(R.array.tutu_app_feedback_question);
        AppInfoFeedbackItemView itemView;
        for (int i = 0; i < array.length; i++) {
            itemView = AppInfoFeedbackItemView.create(this.getApplicationContext());
            itemView.bindItem(array[i], i);
            itemView.setOnAppFeedbackItemClickListener(this);
            feedbackRootView.addView(itemView);
        }
    }

    //判断当前的Post数据是否可以Visable
    private void setPostCanPressed(boolean isCanPressed) {
        // Switches clickability and the icon together, so a disabled button also shows the default
        // icon.
        sendFeedbackView.setClickable(isCanPressed);
        sendFeedbackView.setImageResource(!isCanPressed ?
                R.mipmap.home_activity_ic_send_default : R.mipmap.home_activity_ic_send_selected);

    }

    public static void startTutuAppFeedbackActivity(Activity activity, String appId, String appName) {
        Intent intent = new Intent(activity, TutuAppFeedbackActivity.class);
        intent.putExtra(EXTRA_FEEDBACK_APP_ID, appId);
        intent.putExtra(EXTRA_FEEDBACK_APP_NAME, appName);
        // NEW_TASK is set on the Intent before the slide-in transition is applied.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Hides the keyboard first. If the rule fails, it disables the button instead of sending;
     * otherwise it sends the typed text for every option, even when that text is empty.
     */
    private void submitFeedbackApp() {
        hideKeyboard(writeFeedbackEdit.getWindowToken());
        // 选项 "0" 需要填写文字内容
        if (StringUtils.isEmpty(currentSelectCode) ||
                (StringUtils.isEquals(currentSelectCode, "0")
                        && StringUtils.isEmpty(writeFeedbackEdit.getText().toString()))) {
            setPostCanPressed(false);
        } else {//提交数据
            feedbackPresenter.submitAppFeedback(AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUserName(),
                    appId,
                    appName,
                    writeFeedbackEdit.getText().toString(),
                    currentSelectCode);
        }
    }

    /**
     * Leaves appId and appName null when there is no Intent or extra. initView then finishes on an
     * empty appId, while appName is not checked.
     */
    void getAppInfo() {
        if (null != getIntent()) {
            appId = getIntent().getStringExtra(EXTRA_FEEDBACK_APP_ID);
            appName = getIntent().getStringExtra(EXTRA_FEEDBACK_APP_NAME);
        }
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_info_feed_back_layout;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getAppInfo();
        // Checked before any view is bound, so a missing id ends the screen without building the
        // grid.
        if (StringUtils.isEmpty(appId)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        findViewById(R.id.tutu_app_info_feed_back_widget_back).setOnClickListener(this);
        feedbackRootView = findViewById(R.id.tutu_app_info_feed_back_square);
        sendFeedbackView = findViewById(R.id.tutu_app_info_feed_back_widget_submit);
        writeFeedbackEdit = findViewById(R.id.tutu_app_info_feed_back_edit);
        writeFeedbackEdit.addTextChangedListener(new FeedbackTextWatcher());
        sendFeedbackView.setOnClickListener(this);
        initFeedbackItem();
        // Must follow setOnClickListener, because setting a click listener makes an Android view
        // clickable again.
        setPostCanPressed(false);
        // Created last; only submitFeedbackApp uses it, and that is reached only through the send
        // button.
        feedbackPresenter = new FeedbackPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.tutu_app_info_feed_back_widget_back == v.getId()) {
            finish();
        } else if (R.id.tutu_app_info_feed_back_widget_submit == v.getId()) {
            submitFeedbackApp();
        }
    }

    @Override
    public void onFeedbackItemClick(String selectCode) {
        // Pushes the chosen code to every item in the grid so each can update its own selected
        // state, then applies the rule. Choosing "2" enables sending at once; choosing "0" with an
        // empty box keeps it disabled until text is typed.
        hideKeyboard(feedbackRootView.getWindowToken());
        currentSelectCode = selectCode;
        for (int i = 0; i < feedbackRootView.getChildCount(); i++) {
            View view = feedbackRootView.getChildAt(i);
            if (view instanceof AppInfoFeedbackItemView) {
                ((AppInfoFeedbackItemView)view).setItemSelectCode(selectCode);
            }
        }
        if (!StringUtils.isEquals(selectCode, "0")) {
            setPostCanPressed(true);
        } else {
            setPostCanPressed(!StringUtils.isEmpty(writeFeedbackEdit.getText().toString()));
        }
    }

    @Override
    public void showGetFeedbackProgress() {
    }

    @Override
    public void getFeedbackError(String errorInfo) {
    }

    @Override
    public void showSubmitFeedbackProgress() {
        showLoadingProgress(0, true);
    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {
    }

    @Override
    public void hideGetFeedbackProgress() {
    }

    @Override
    public void submitFeedbackError(String errorInfo) {
        // Dismisses the dialog before the toast and keeps the screen open, so the user can send
        // again.
        dismissLoadingProgress();
        ToastUtil.getInstance().showText(getContext(), errorInfo);
    }

    @Override
    public void submitFeedbackSuccess() {
        dismissLoadingProgress();
        // The screen finishes only on success, after the loading dialog is gone.
        ToastUtil.getInstance().showToast(getApplicationContext(), R.string.tutu_app_feedback_success);
        finish();
    }

    private class FeedbackTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-applies the rule used in onFeedbackItemClick on every edit, reading the EditText
            // rather than s; only option "0" depends on the text.
            if (StringUtils.isEmpty(currentSelectCode)) {
                setPostCanPressed(false);
            } else if (StringUtils.isEquals(currentSelectCode, "0")) {
                String remark = writeFeedbackEdit.getText().toString();
                setPostCanPressed(!StringUtils.isEmpty(remark));
            } else {
                setPostCanPressed(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
