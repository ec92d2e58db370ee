/*
 * Shows the settings screen. Each of seven on/off options reads its stored value from
 * NetworkInfoHelper, shows an on or off drawable, and gets its own listener class. Further rows
 * open port selection, clear the cache and check for updates. onCreate reads the display size
 * before anything else because showPortSelectDialog sizes the dialog and its list from screenWidth
 * and screenHeight. showPortSelectDialog is static and takes the activity; its listeners receive
 * the activity and, where needed, the dialog. Messages on handler are processed by SettingHandler.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.android.weiphone.droid.dialog.PortListAdapter;
import com.android.weiphone.droid.dialog.PortSelectDialog;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.EventUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends Activity {
	/**
	 * Display size in pixels, read once in onCreate. The port dialog uses 80% of the width and its
	 * list uses 50% of the height.
	 */
	protected int screenWidth;
	protected int screenHeight;
		
	private RelativeLayout backLayout;
	ImageView autoStartButton;
	ImageView linkNotifyButton;
	ImageView autoUpdateButton;
	ImageView keepLightButton;
	ImageView playRingButton;
	ImageView uploadFileButton;
	ImageView downloadFileButton;
	private RelativeLayout selectPortLayout;
	TextView portModeText;
	TextView cacheSizeText;
	private TextView versionText;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout checkUpdateLayout;
	
	Handler handler = new SettingHandler(this);

	// Shows the dialog for choosing the server port.
	static void showPortSelectDialog(SettingActivity activity) {
		// Builds a new dialog on every call; nothing is kept between calls.
		PortSelectDialog dialog = new PortSelectDialog(activity);
		dialog.setContentView(R.layout.wd_select_port_dialog);
		// For example, a width of 1080 gives an 864-pixel dialog, while the height follows its
		// content.
		dialog.getWindow().setLayout((int) (activity.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		// The content view was set above, so the list can be found here; it is set up after the
		// dialog is already showing.
		ListView portList = dialog.findViewById(R.id.port_list);
		// For example, a height of 1920 gives a 960-pixel list, so a long port list scrolls inside
		// the dialog.
		portList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.screenHeight * 0.5)));
		portList.setAdapter(new PortListAdapter(activity.getBaseContext()));
		portList.setOnItemClickListener(new PortItemClickListener(activity, dialog));
		
		dialog.findViewById(R.id.port_cancel).setOnClickListener(new PortCancelClickListener(activity, dialog));
		// The cancel listener covers the Back key and the outside touches enabled above,
		// separately from the explicit cancel button.
		dialog.setOnCancelListener(new PortDialogCancelListener(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Read before setContentView so both sizes are ready before any listener can open the port
		// dialog.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		setContentView(R.layout.wd_setting_layout);
		
		backLayout = findViewById(R.id.widget_setting_back);		
		backLayout.setOnClickListener(new SettingBackClickListener(this));
		
		autoStartButton = findViewById(R.id.auto_start_server_btn);
		NetworkInfoHelper helper = NetworkInfoHelper.getInstance(getBaseContext());
		// Only the stored value 1 shows the on drawable, and any other value shows off. All seven
		// toggles below follow this rule.
		if (helper.getAutoStart() == 1) {
			autoStartButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			autoStartButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		autoStartButton.setOnClickListener(new AutoStartClickListener(this));
		
		linkNotifyButton = findViewById(R.id.link_server_notify);
		if (helper.getLinkNotify() == 1) {
			linkNotifyButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			linkNotifyButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		linkNotifyButton.setOnClickListener(new LinkNotifyClickListener(this));
		
		autoUpdateButton = findViewById(R.id.auto_update);
		if (helper.getAutoUpdate() == 1) {
			autoUpdateButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			autoUpdateButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		autoUpdateButton.setOnClickListener(new AutoUpdateClickListener(this));
		
		keepLightButton = findViewById(R.id.keep_light);
		if (helper.getKeepLight() == 1) {
			keepLightButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			keepLightButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		keepLightButton.setOnClickListener(new KeepLightClickListener(this));
		
		playRingButton = findViewById(R.id.play_ring);
		if (helper.getPlayRing() == 1) {
			playRingButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			playRingButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		playRingButton.setOnClickListener(new PlayRingClickListener(this));
		
		uploadFileButton = findViewById(R.id.upload_file);
		if (helper.getUploadFile() == 1) {
			uploadFileButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			uploadFileButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		uploadFileButton.setOnClickListener(new UploadFileClickListener(this));
		
		downloadFileButton = findViewById(R.id.download_file);
		if (helper.getDownloadFile() == 1) {
			downloadFileButton.setBackgroundResource(R.drawable.setting_widget_on);
		}
		else {
			downloadFileButton.setBackgroundResource(R.drawable.setting_widget_off);
		}
		downloadFileButton.setOnClickListener(new DownloadFileClickListener(this));
		
		selectPortLayout = findViewById(R.id.select_prot_btn);
		selectPortLayout.setOnClickListener(new SelectPortClickListener(this));
		
		portModeText = findViewById(R.id.setting_port_mode);
		// getPortMode is used directly as an index into PortModeNames.names, so it must fall
		// within that array's bounds.
		portModeText.setText(PortModeNames.names[helper.getPortMode()]);
		
		// cacheSizeText
		cacheSizeText = findViewById(R.id.cache_size);
		// The number from getFolderSize for the cache directory is shown with an "M" suffix,
		// computed while the screen is created.
		cacheSizeText.setText(EventUtil.getFolderSize(new File(AppConfig.cacheDir)) + "M");
		clearCacheLayout = findViewById(R.id.clear_cache);
		clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
		
		versionText = findViewById(R.id.setting_current_version);
		// The version name gets a "V" prefix, so 2.1 is shown as V2.1.
		versionText.setText("V" + AppInfoLoader.getInstance().getVersionName());
		checkUpdateLayout = findViewById(R.id.check_update);
		checkUpdateLayout.setOnClickListener(new CheckUpdateClickListener(this));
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
