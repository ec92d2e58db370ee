/*
 * Lists what was received into two folders: regular files in the upload folder and .apk files in
 * the APK folder, one tab each. A bottom button or switchTab picks the tab, swapping list
 * visibility, icons and backgrounds, and posts the tab index to tabHandler to show that folder's
 * path. Tapping a row, or the clear button, opens a confirm dialog whose type argument picks
 * clear-all or single delete. After any confirmed delete, both lists are rebuilt from disk.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.weiphone.droid.adapter.ApkAdapter;
import com.android.weiphone.droid.adapter.FolderAdapter;
import com.android.weiphone.droid.dialog.CustomAlertDialog;
import com.android.weiphone.droid.explorer.req.objs.ApkInfo;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.EventUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class UploadHistoryActivity extends Activity{
	private RelativeLayout backLayout;
	private TextView clearButton;
	TextView pathText;
	private ListView folderList;
	private ListView apkList;
	FolderAdapter folderAdapter;
	ApkAdapter apkAdapter;
	
	private ImageView folderIcon;
	private ImageView apkIcon;
	//底部按钮区域
	private LinearLayout folderButton;
	private LinearLayout apkButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_history_layout);
		
		backLayout = findViewById(R.id.widget_upload_history_back);
		backLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearButton = findViewById(R.id.clear_history_btn);
		clearButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// currentTab is 0 or 1 here, which the dialog reads as clear the upload folder or
				// clear the APK folder, so the clear button empties the tab on show.
				showDeleteDialog(currentTab, null);
			}
			
		});
		
		pathText = findViewById(R.id.upload_path_text);
		
		apkList = findViewById(R.id.upload_apk_list);
		apkAdapter = new ApkAdapter(this);
		apkList.setAdapter(apkAdapter);
		
		folderList = findViewById(R.id.upload_file_list);
		folderAdapter = new FolderAdapter(this);
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fileName = (String)folderAdapter.getItem(position);
				if(fileName != null){
					// Type 2 means one file in the upload folder.
					showDeleteDialog(2, fileName);
				}
			}
		});
		apkList.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApkInfo apkInfo = (ApkInfo)apkAdapter.getItem(position);
				if(apkInfo != null){
					// Type 3 means one file in the APK folder; the ApkInfo's file path is passed
					// as the name, and the dialog appends it to the APK folder path.
					showDeleteDialog(3, apkInfo.getFilepath());
				}
			}
		});
		
		folderButton = findViewById(R.id.history_bottom_btn_folder);
		apkButton = findViewById(R.id.history_bottom_btn_soft);
		// The same id check serves both buttons: the folder button maps to tab 0 and the software
		// button to tab 1.
		folderButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int tabIndex = -1;
				if(v.getId() == R.id.history_bottom_btn_folder){
					tabIndex = 0;
				}else if(v.getId() == R.id.history_bottom_btn_soft){
					tabIndex = 1;
				}
				switchTab(tabIndex);
			}
		});
		apkButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int tabIndex = -1;
				if(v.getId() == R.id.history_bottom_btn_folder){
					tabIndex = 0;
				}else if(v.getId() == R.id.history_bottom_btn_soft){
					tabIndex = 1;
				}
				switchTab(tabIndex);
			}
		});
		folderIcon = findViewById(R.id.history_bottom_btn_folder_icon);
		apkIcon = findViewById(R.id.history_bottom_btn_soft_icon);
		// currentTab starts at -1, so this first call always applies tab 0's look; the lists are
		// filled right after.
		switchTab(0);
		refreshFolderList();
		loadApkList();
	}
	
	/**
	 * -1 means no tab chosen yet, which forces the first switchTab call to run.
	 */
	int currentTab = -1;
	
	final void switchTab(int tabIndex){
		// Selecting the tab already shown does nothing.
		if(currentTab != tabIndex){
			currentTab = tabIndex;
			folderIcon.setImageResource(currentTab == 0 ? R.drawable.history_bottom_folder_pressed : R.drawable.history_bottom_folder_default);
			apkIcon.setImageResource(currentTab == 1 ? R.drawable.history_bottom_apk_pressed : R.drawable.history_bottom_apk_default);
			// The path text changes when tabHandler handles the message, not during this call.
			tabHandler.sendEmptyMessage(currentTab);
			folderList.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
			apkList.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
			folderButton.setBackgroundResource(currentTab == 0 ? R.drawable.history_bottom_btn_select : R.drawable.history_bottom_background);
			apkButton.setBackgroundResource(currentTab == 1 ? R.drawable.history_bottom_btn_select : R.drawable.history_bottom_background);
		}
	}
	
	//删除确认: 0 清空文件, 1 清空应用, 其它 删除单个文件
	private void showDeleteDialog(final int type, final String name){
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setContentView(R.layout.wd_alert_dialog);
		dialog.getWindow().setLayout((int)(WeDroidApplication.getInstance().getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		((ImageView)dialog.findViewById(R.id.alert_icon)).setImageResource(R.drawable.clear_alert_icon);
		((TextView)dialog.findViewById(R.id.alert_title)).setText(R.string.clear_title);
		// Types 2 and 3 name the single file; types 0 and 1 use the clear-all string for their
		// folder.
		if(type != 0 && type != 1){
			((TextView)dialog.findViewById(R.id.alert_content)).setText("是否删除\n" + name + " ?");
		}else{
			((TextView)dialog.findViewById(R.id.alert_content))
					.setText(type == 0 ? R.string.clear_file : R.string.clear_soft);
		}
		dialog.findViewById(R.id.alert_content_time).setVisibility(View.GONE);
		Button noButton = dialog.findViewById(R.id.alert_btn_no);
		noButton.setText("取消");
		Button okButton = dialog.findViewById(R.id.alert_btn_ok);
		okButton.setText("确定");
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(type == 0 || type == 1){
					// Only regular files are deleted, and subfolders stay; listFiles returns null
					// for a missing or unreadable folder, and then nothing happens.
					File[] files = new File(type == 0 ? AppConfig.uploadFolderPath : AppConfig.apkFolderPath).listFiles();
					if(files != null){
						for(File file : files){
							if(file.isFile()){
								file.delete();
							}
						}
					}
				}else{
					// No separator is inserted, so the path resolves only if the folder path
					// already ends with one.
					new File((type == 2 ? AppConfig.uploadFolderPath : AppConfig.apkFolderPath) + name).delete();
				}
				// Both lists are reloaded whatever was deleted, so the hidden tab is current too.
				refreshFolderList();
				loadApkList();
			}
		});
		noButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Back can still cancel this dialog (only outside touches are blocked), and cancelling
		// does nothing.
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
	}
	
	//文件目录列表
	final void refreshFolderList(){
		// Names of regular files only; the list stays empty when the upload folder does not exist.
		ArrayList<String> fileNames = new ArrayList<String>();
		if(EventUtil.dirExists(AppConfig.uploadFolderPath)){
			for(File file : new File(AppConfig.uploadFolderPath).listFiles()){
				if(file.isFile()){
					fileNames.add(file.getName());
				}
			}
		}
		folderAdapter.setData(fileNames);
		folderAdapter.notifyDataSetChanged();
	}
	
	final void loadApkList(){
		ArrayList<String> fileNames = new ArrayList<String>();
		if(EventUtil.dirExists(AppConfig.apkFolderPath)){
			for(File file : new File(AppConfig.apkFolderPath).listFiles()){
				if(file.isFile()){
					String name = file.getName();
					// Case-insensitive extension check that needs at least four characters, so
					// "Game.APK" is accepted and "apk" is not.
					if(name.length() >= 4 && name.substring(name.length() - 4).equalsIgnoreCase(".apk")){
						fileNames.add(file.getName());
					}
				}
			}
		}
		ArrayList apkInfos = new ArrayList();
		for(int i=0; i<fileNames.size(); i++){
			// Each file is checked again before its ApkInfo is loaded, so a file removed since the
			// listing is skipped.
			if(EventUtil.exists(AppConfig.apkFolderPath + fileNames.get(i))){
				apkInfos.add(AppInfoLoader.getInstance().loadApkInfo(AppConfig.apkFolderPath, fileNames.get(i)));
			}
		}
		apkAdapter.setData(apkInfos);
		apkAdapter.notifyDataSetChanged();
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
	
	/**
	 * Sets the hint for the shown tab's folder; any other value, such as -1, leaves the text
	 * unchanged.
	 */
	Handler tabHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:// 文件
				pathText.setText("下载后文件默认放在：" + AppConfig.uploadFolderPath);
				break;
			case 1:// 应用
				pathText.setText("下载后文件默认放在：" + AppConfig.apkFolderPath);
				break;
			}
		}
		
	};
	
}
