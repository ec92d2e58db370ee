/*
 * Guards the QR connection screen with a pattern drawn on LocusPassWordView. When no pattern is
 * stored, the activity enters setting mode and needs the same pattern drawn twice before saving it
 * through NetworkInfoHelper. Otherwise each drawn pattern is compared with the stored one, and a
 * match opens MoveDataMainActivity and finishes this screen. Display changes are sent to
 * GestureHandler as message codes 0 to 4. The reset and skip buttons are hidden whenever a pattern
 * is stored, so they act only in setting mode.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.android.weiphone.droid.view.LocusPassWordView;
import com.android.weiphone.droid.view.OnPatternListener;
import com.umeng.analytics.MobclickAgent;

public class MoveGestureActivity extends Activity implements OnClickListener, OnPatternListener {
	/**
	 * The first pattern drawn in setting mode, which the second drawing is compared against.
	 */
	String firstGesture;
	Handler handler = new GestureHandler(this);
	boolean settingMode;
	/**
	 * Counts patterns drawn in setting mode. At 0, the next pattern is stored as firstGesture
	 * without any check.
	 */
	int drawCount;
	
	TextView tipText;
	LocusPassWordView passwordView;
	
	private Button resetButton;
	private Button skipButton;
	private ImageButton backButton;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.move_password_back:
		{
			finish();
			break;
		}
		
		case R.id.move_password_reset:
		{
			// Sends code 1 to the handler. firstGesture and drawCount are not changed here.
			handler.sendEmptyMessage(1);
			break;
		}
		
		case R.id.move_password_skip:
		{
			Intent intent = new Intent(MoveGestureActivity.this, MoveDataMainActivity.class);
			startActivity(intent);
			finish();
			break;
		}	
		
		default:
		{
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wd_move_gesture_layout);

		settingMode = false;
		tipText = findViewById(R.id.loucs_pass_tip);
		passwordView = findViewById(R.id.mLocusPassWordView);
		passwordView.setOnPatternListener(this);
		
		backButton = findViewById(R.id.move_password_back);
		backButton.setOnClickListener(this);
		
		skipButton = findViewById(R.id.move_password_skip);
		skipButton.setOnClickListener(this);
		
		resetButton = findViewById(R.id.move_password_reset);
		resetButton.setOnClickListener(this);
		
		NetworkInfoHelper infoHelper = NetworkInfoHelper.getInstance(this);
		String gesturePassword = infoHelper.getGesturePassword();
		if (gesturePassword.isEmpty())
		{
			tipText.setText("请先设置手势密码");
			settingMode = true;
			drawCount = 0;
		}
		else
		{
			// A pattern already exists, so the screen goes straight to checking mode and the
			// setup-only buttons are hidden.
			handler.sendEmptyMessage(2);
			resetButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onPatternComplete(String passWord) {
		if (settingMode) {
			if (drawCount == 0) {
				firstGesture = passWord;
				++drawCount;
				handler.sendEmptyMessage(0);
			}
			else {
				// On a mismatch, drawCount stays at 1 and firstGesture is kept, so the next
				// pattern is compared against the same first drawing again.
				if (passWord.equals(firstGesture)) {
					Toast.makeText(this, "手势密码设置成功!", Toast.LENGTH_SHORT).show();
					NetworkInfoHelper gesturePasswordHelper = NetworkInfoHelper.getInstance(this);
					gesturePasswordHelper.setGesturePassword(passWord);
					resetButton.setVisibility(View.GONE);
					skipButton.setVisibility(View.GONE);
					handler.sendEmptyMessage(2);
				}
				else {
					Toast.makeText(this, "两次手势密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(3);
				}
			}
		}
		else {
			// Reads the stored pattern again on every attempt instead of caching it.
			NetworkInfoHelper helper = NetworkInfoHelper.getInstance(getBaseContext());
			String gesturePassword = helper.getGesturePassword();
			if (passWord.equals(gesturePassword)) {
				Intent intent = new Intent(this, MoveDataMainActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the main
				// screen does not return here.
				finish();
			}
			else {
				handler.sendEmptyMessage(4);
				Toast.makeText(this, "手势密码错误!", Toast.LENGTH_SHORT).show();
			}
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
