/*
 * Shows the release notes for a new app version, taken from a parcelable TutuUpdateBean in the
 * intent, and offers a button that opens the update download dialog. With update type 1, the
 * forced-update view is visible and leaving through back or the back arrow calls exit: that
 * finishes the activity, stops all downloads, posts UpdateExitEvent and ends the process. Other
 * update types just finish. If the bean is missing, initView shows an error toast and closes
 * before touching any views.
 */
package com.torbetra.market.activity;

import app.common.bus.event.UpdateExitEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.dialog.UpdateDownloadDialog;
import com.torbetra.app.view.htmltextview.HtmlImageGetter;
import com.torbetra.app.view.htmltextview.HtmlTextView;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.update.bean.TutuUpdateBean;

import org.greenrobot.eventbus.EventBus;

public class TutuNewVersionActivity extends BaseActivity implements View.OnClickListener {
    private TutuUpdateBean tutuUpdateBean;
    private static final String EXTRA_TUTU_UPDATE = "tutu_update_info";
    private View forciblyUpdateView;
    private HtmlTextView updateHintView;
    private Button updateBtn;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity Context. The bean travels as a
     * Parcelable and getUpdateInfo reads it back.
     */
    public static void StartTutuUpdateActivity(Context context, TutuUpdateBean updateBean) {
        Intent intent = new Intent(context, TutuNewVersionActivity.class);
        intent.putExtra(EXTRA_TUTU_UPDATE, updateBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_update_layout;
    }

    /**
     * finish(), stopping downloads and posting the event all happen before System.exit(0); nothing
     * after that call runs.
     */
    public void exit() {
        finish();
        DownloadFacade.getInstance().stopAll();
        EventBus.getDefault().post(new UpdateExitEvent(true));
        System.exit(0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getUpdateInfo();
        // Returning here skips all view setup, so none of the fields below are assigned.
        if (tutuUpdateBean == null) {
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.update_error);
            finish();
            return;
        }
        forciblyUpdateView = findViewById(R.id.tutu_forcibly_update_view);
        // update type 1 is a forced update
        forciblyUpdateView.setVisibility(tutuUpdateBean.getUpdateType() == 1 ?
                View.VISIBLE : View.GONE);

        updateHintView = findViewById(R.id.tutu_update_new_version_content);
        findViewById(R.id.tutu_update_new_version_nav_back).setOnClickListener(this);
        updateBtn = findViewById(R.id.tutu_update_now_button);
        updateBtn.setOnClickListener(this);
        // The content is rendered as HTML, and HtmlImageGetter loads any images it references.
        updateHintView.setHtml(tutuUpdateBean.getContent(),
                new HtmlImageGetter(updateHintView, null, true));
    }

    void getUpdateInfo() {
        this.tutuUpdateBean = getIntent().getParcelableExtra(EXTRA_TUTU_UPDATE);
    }

    @Override
    public void onBackPressed() {
        if (tutuUpdateBean.getUpdateType() == 1) {
            exit();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_update_now_button) {
            // A missing bean or an empty download URL shows the error toast instead of opening the
            // dialog.
            if (tutuUpdateBean == null || StringUtils.isNullOrEmpty(tutuUpdateBean.getDownloadUrl())) {
                ToastUtil.getInstance().showToast(
                        (getBaseContext()), R.string.update_error);
            } else {
                UpdateDownloadDialog dialog = UpdateDownloadDialog.create(this, tutuUpdateBean);
                dialog.show();
            }
        } else if (v.getId() == R.id.tutu_update_new_version_nav_back) {
            // Same choice as onBackPressed: a forced update ends the process, any other type just
            // closes.
            if (tutuUpdateBean.getUpdateType() == 1) {
                exit();
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen behind; this one fades and scales out.
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whatever dialog UpdateDownloadDialog tracks once the activity is destroyed.
        UpdateDownloadDialog.dismissCurrent();
    }
}
