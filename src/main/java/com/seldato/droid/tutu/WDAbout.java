/*
 * About screen with three buttons: one closes it, one starts a background update check, and one
 * opens the product website in a browser.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

public class WDAbout extends Activity{
	private RelativeLayout backButton;
	private RelativeLayout checkUpdateButton;
	private RelativeLayout websiteButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wd_about_layout);
		backButton = findViewById(R.id.widget_about_back);
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
		checkUpdateButton = findViewById(R.id.check_update_btn);
		checkUpdateButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Each tap starts a new check thread; the context is set before start so the
				// thread has it from the beginning.
				CheckUpgrateThread upgrateThread = new  CheckUpgrateThread();
 				upgrateThread.setContext(WDAbout.this);
 				upgrateThread.start();
			}
		});
		websiteButton = findViewById(R.id.guanw_btn);
		websiteButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// The current time in milliseconds is appended as the sign query parameter, so
				// each tap opens a distinct URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/product?sign="+System.currentTimeMillis()));
				startActivity(browserIntent);
			}
		});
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
