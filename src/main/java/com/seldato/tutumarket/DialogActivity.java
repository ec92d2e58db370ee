/*
 * Shows a small two-button confirmation window as an activity and carries out the chosen download,
 * update or logout action. Each static launch method fills the intent with a type string, a title,
 * a body, button labels and at most one payload: an ApkInfoBean, a download tag or a delete tag.
 * initViews shows the texts, keeps the payload that matches the type and scales the window in. A
 * button tap runs onLeftClick or onRightClick, which branch on the type. Both end in the exit
 * animation, whose end listener closes the activity.
 */
package com.seldato.tutumarket;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.TutuDownloadService;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.UserManager;

public class DialogActivity extends BaseActivity implements OnClickListener {

	private static final String EXTRA_APP_INFO = "extra_app_info";
	private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";
	private static final String EXTRA_DIALOG_CONTENT = "extra_dialog_content";
	private static final String EXTRA_DIALOG_LEFT_BUTTON_TEXT = "extra_dialog_left_button_text";
	private static final String EXTRA_DIALOG_RIGHT_BUTTON_TEXT = "extra_dialog_right_button_text";

	/**
	 * The type strings written by the launchers decide both which payload initViews keeps and
	 * which branch the click handlers take.
	 */
	private static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
	/**
	 * Used by both the delete and the restart dialogs, and stored in the deleteTag field in either
	 * case.
	 */
	private static final String EXTRA_DIALOG_DELETE_TAG = "extra_dialog_delete_tag";
	private static final String EXTRA_DIALOG_DOWNLOAD_TAG = "extra_dialog_download_tag";

	private View dialogView;
	private TextView titleView;
	private TextView contentView;
	private String type;
	private ApkInfoBean appInfo;
	private String deleteTag;
	private String downloadTag;

	private Button leftButton;
	private Button rightButton;
	/**
	 * Set by the first button tap, so any later tap, including a double tap during the exit
	 * animation, is ignored.
	 */
	private boolean buttonHandled;

	@Override
	public int getLayoutId() {
		return R.layout.app_arlet_download_dialog;
	}

	@Override
	public void initViews() {
		dialogView = findViewById(R.id.tutu_dialog_layout_view);
		titleView = (TextView) findViewById(R.id.app_arlet_dialog_title);
		contentView = (TextView) findViewById(R.id.app_arlet_dialog_content);

		// type is read before the payload branch below, which depends on it.
		type = getIntent().getStringExtra(EXTRA_DIALOG_TYPE);
		titleView.setText(getIntent().getStringExtra(EXTRA_DIALOG_TITLE));
		contentView.setText(getIntent().getStringExtra(EXTRA_DIALOG_CONTENT));

		leftButton = (Button) findViewById(R.id.app_arlet_dialog_left_btn);
		rightButton = (Button) findViewById(R.id.app_arlet_dialog_right_btn);

		leftButton.setText(getIntent().getStringExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT));
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setText(getIntent().getStringExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT));

		// Only the payload for the current type is read. Types such as user_logout or onkeyUpdate
		// leave all three payload fields null.
		if (StringUtils.isEqual("download_network_tip", type)) {
			appInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
		}
		else if (StringUtils.isEqual("download_delete", type) || StringUtils.isEqual("download_restart", type)) {
			deleteTag = getIntent().getStringExtra(EXTRA_DIALOG_DELETE_TAG);
		}
		else if (StringUtils.isEqual("download_network_tip_resume", type)) {
			downloadTag = getIntent().getStringExtra(EXTRA_DIALOG_DOWNLOAD_TAG);
		}

		playEnterAnimation();
	}

	/**
	 * Grows the dialog from zero to full size on both axes together, over 150 ms.
	 */
	void playEnterAnimation() {
		ObjectAnimator ox = ObjectAnimator.ofFloat(dialogView, "scaleX", 0f, 1f);
		ObjectAnimator oy = ObjectAnimator.ofFloat(dialogView, "scaleY", 0f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(150);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(ox).with(oy);
		set.start();
	}

	/**
	 * Shrinks the dialog back to zero over 150 ms. finish is called only when the animation ends,
	 * so the window closes after the dialog has disappeared.
	 */
	void playExitAnimation() {
		ObjectAnimator ox = ObjectAnimator.ofFloat(dialogView, "scaleX", 1f, 0f);
		ObjectAnimator oy = ObjectAnimator.ofFloat(dialogView, "scaleY", 1f, 0f);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(150);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(ox).with(oy);
		set.start();
		set.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * For the two network-tip types, the left button adds or resumes the download with false as
	 * the last argument. For one-key update it calls checkUpdate with false as the second
	 * argument. The cancel-labelled types have no branch here and only close.
	 */
	void onLeftClick() {
		if (type.equals("download_network_tip")) {
			if (appInfo != null) {
				TutuDownloadService.sendAddDownload(getBaseContext(), appInfo, false);
			}
			else {
				ToastUtils.getInstance().show(getBaseContext(), "添加下载任务失败");
			}
		}
		else if (type.equals("download_network_tip_resume")) {
			// A missing or empty tag shows a failure toast instead of sending anything to the
			// service.
			if (!StringUtils.isEmpty(downloadTag)) {
				TutuDownloadService.sendResumeDownload(getBaseContext(), downloadTag, false);
			} else {
				ToastUtils.getInstance().show(getBaseContext(), "恢复下载任务失败");
			}
		}
		else if (StringUtils.isEqual(type, "onkeyUpdate")) {
			DownloadManager.checkUpdate(getBaseContext(), false, true);
		}
		playExitAnimation();
	}
	
	/**
	 * Passing 0, 0 removes the window transition, so only the scale-out animation is seen.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Mirrors onLeftClick with true in place of false for the network-tip and update types. It
	 * also carries out the confirm action for delete, restart, logout and delete-all. Every path
	 * still plays the exit animation, even after a failure toast.
	 */
	void onRightClick() {
		if (type.equals("download_delete")) { // 删除点击
			if (StringUtils.isEmpty(deleteTag)) {
				ToastUtils.getInstance().show(getBaseContext(), "删除失败");
			}
			else {
				TutuDownloadService.sendRemoveDownload(this, deleteTag);
			}
		}
		else if (type.equals("download_network_tip")) { // 非wifi网络下要添加下载
			if (appInfo != null) {
				TutuDownloadService.sendAddDownload(getBaseContext(), appInfo, true);
			}
			else {
				ToastUtils.getInstance().show(getBaseContext(), "添加下载任务失败");
			}
		}
		else if (type.equals("download_network_tip_resume")) { // 非wifi网络下要恢复下载
			if (!StringUtils.isEmpty(downloadTag)) {
				TutuDownloadService.sendResumeDownload(getBaseContext(), downloadTag, true);
			} else {
				ToastUtils.getInstance().show(getBaseContext(), "恢复下载任务失败");
			}
		}
		else if (type.equals("download_restart")) { // 重新下载
			if (!StringUtils.isEmpty(deleteTag)) {
				TutuDownloadService.sendRestartDownload(getBaseContext(), deleteTag);
			} else {
				ToastUtils.getInstance().show(getBaseContext(), "重新下载文件失败");
			}
		}
		else if (StringUtils.isEqual(type, "onkeyUpdate")) {
			DownloadManager.checkUpdate(getBaseContext(), true, true);
		}
		else if (StringUtils.isEqual(type, "user_logout")) {
			UserManager.getInstance().logout(getBaseContext());
			ToastUtils.getInstance().show(getApplicationContext(), R.string.login_out_succeeded);
		}
		else if (StringUtils.isEqual(type, "download_delete_all")) {
			TutuDownloadService.sendRemoveAllFinished(getBaseContext());
		}
		playExitAnimation();
	}

	/**
	 * Network warning shown before a new download. The ApkInfoBean travels as a Parcelable extra,
	 * and initViews reads it back only for this type.
	 */
	public static void launchDownloadTip(Context context, ApkInfoBean appInfo) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TYPE, "download_network_tip");
		intent.putExtra(EXTRA_APP_INFO, appInfo);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.download_arlet_title));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.download_dialog_not_wifi));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.download));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.download_dialog_for_wifi));
		context.startActivity(intent);
	}
	
	/**
	 * Cancel is on the left and confirm on the right. For user_logout only the right button does
	 * anything beyond closing.
	 */
	public static void launchLogout(Context context) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TYPE, "user_logout");
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.logout));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.logout_tip));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.cancel));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.sure));
		context.startActivity(intent);
	}

	/**
	 * Uses the same texts as launchDownloadTip but carries a download tag, so both buttons resume
	 * an existing task instead of adding a new one.
	 */
	public static void launchResumeDownload(Context context, String downloadTag) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TYPE, "download_network_tip_resume");
		intent.putExtra(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.download_arlet_title));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.download_dialog_not_wifi));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.download));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.download_dialog_for_wifi));
		context.startActivity(intent);
	}

	/**
	 * The delete and restart launchers both put their tag under EXTRA_DIALOG_DELETE_TAG. The type
	 * decides whether the right button removes the task or restarts it.
	 */
	public static void launchDeleteDownload(Context context, String deleteTag) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.dialog_tip));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.delete_dialog_tip));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.cancel));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.sure));
		intent.putExtra(EXTRA_DIALOG_DELETE_TAG, deleteTag);
		intent.putExtra(EXTRA_DIALOG_TYPE, "download_delete");
		context.startActivity(intent);
	}

	/**
	 * Carries no payload. Confirming calls sendRemoveAllFinished on the download service.
	 */
	public static void launchDeleteAll(Context context) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.remove_all_tip));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.delete_dialog_tip));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.cancel));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.sure));
		intent.putExtra(EXTRA_DIALOG_TYPE, "download_delete_all");
		context.startActivity(intent);
	}

	/**
	 * Reuses the network-warning texts. With no payload, both buttons call checkUpdate and differ
	 * only in its second argument.
	 */
	public static void launchOnekeyUpdate(Context context) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.download_arlet_title));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.download_dialog_not_wifi));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.download));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.download_dialog_for_wifi));
		intent.putExtra(EXTRA_DIALOG_TYPE, "onkeyUpdate");
		context.startActivity(intent);
	}

	public static void launchRestartDownload(Context context, String deleteTag) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.download_arlet_title));
		intent.putExtra(EXTRA_DIALOG_CONTENT, context.getString(R.string.restart_tip));
		intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.cancel));
		intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.sure));
		intent.putExtra(EXTRA_DIALOG_DELETE_TAG, deleteTag);
		intent.putExtra(EXTRA_DIALOG_TYPE, "download_restart");
		context.startActivity(intent);
	}

	/**
	 * Back closes through the same scale-out animation instead of finishing at once.
	 */
	@Override
	public void onBackPressed() {
		playExitAnimation();
	}

	/**
	 * The latch is set before dispatch, so a tap that ends in a failure toast still uses up the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		if (buttonHandled) {
			return;
		}
		buttonHandled = true;
		if (v.getId() == R.id.app_arlet_dialog_left_btn) {
			onLeftClick();
		}
		else if (v.getId() == R.id.app_arlet_dialog_right_btn) {
			onRightClick();
		}
	}
}
