/*
 * Shows a menu screen whose six image buttons all route through one onClick switch keyed on view
 * id. Five of them close the screen or open another activity. Exit first asks for confirmation in
 * a dialog sized from the screen width that onCreate records. Pause and resume are reported to
 * MobclickAgent.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.weiphone.droid.dialog.CustomAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class WDMoreSetActivity extends Activity implements View.OnClickListener {
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;

	/**
	 * 开始迁移按钮
	 */
	private ImageView moveDataButton;

	/**
	 * 上传历史按钮
	 */
	private ImageView uploadHistoryButton;

	/**
	 * 设置按钮
	 */
	private ImageView settingButton;

	/**
	 * 关于按钮
	 */
	private ImageView aboutButton;

	/**
	 * 退出按钮
	 */
	private ImageView exitButton;
	/**
	 * Captured in onCreate and used to size the exit dialog.
	 */
	protected int screenWidth;
	protected int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, which the window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wd_more_set_layout);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		backButton = findViewById(R.id.more_set_widget_back);
		backButton.setOnClickListener(this);
		moveDataButton = findViewById(R.id.more_set_widget_move_data);
		moveDataButton.setOnClickListener(this);
		uploadHistoryButton = findViewById(R.id.more_set_widget_up_history);
		uploadHistoryButton.setOnClickListener(this);
		settingButton = findViewById(R.id.more_set_widget_setting);
		settingButton.setOnClickListener(this);
		aboutButton = findViewById(R.id.more_set_widget_about);
		aboutButton.setOnClickListener(this);
		exitButton = findViewById(R.id.more_set_widget_exit);
		exitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case here are ignored.
		switch (v.getId()) {
		case R.id.more_set_widget_back:
			finish();
			break;
		case R.id.more_set_widget_move_data:
			Intent intent = new Intent(this, WDStartMoveDataActivity.class);
			startActivity(intent);
			break;
		case R.id.more_set_widget_up_history:
			Intent uploadIntent = new Intent(this, UploadHistoryActivity.class);
			startActivity(uploadIntent);
			break;
		case R.id.more_set_widget_setting:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.more_set_widget_about:
			Intent aboutIntent = new Intent(this, WDAbout.class);
			startActivity(aboutIntent);
			break;
		case R.id.more_set_widget_exit:
			// A new dialog is created for each exit tap. It is 80% of the screen width and can be
			// closed by touching outside.
			final CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.setContentView(R.layout.wd_alert_dialog);
			dialog.getWindow().setLayout((int) (screenWidth * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			ImageView titleImage = (ImageView) dialog
					.findViewById(R.id.alert_icon);
			titleImage.setImageResource(R.drawable.exit_icon);
			TextView titleText = (TextView) dialog
					.findViewById(R.id.alert_title);
			titleText.setText(getString(R.string.exit_title));
			TextView contentText = (TextView) dialog
					.findViewById(R.id.alert_content);
			contentText.setText(R.string.exit_content);
			// The layout's no button is labelled as cancel and its ok button as confirm; each gets
			// its own listener holding the dialog.
			Button cancelButton = dialog.findViewById(R.id.alert_btn_no);
			cancelButton.setText(R.string.exit_no);
			cancelButton.setOnClickListener(new ExitCancelListener(this,dialog));

			Button exitBtn = dialog.findViewById(R.id.alert_btn_ok);
			exitBtn.setText(R.string.exit_yes);
			exitBtn.setOnClickListener(new ExitConfirmListener(this,dialog));
			// Closing the dialog by touching outside or pressing back triggers this cancel
			// listener instead of either button's listener.
			dialog.setOnCancelListener(new ExitDismissListener(this));
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
