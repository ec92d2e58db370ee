/*
 * Runs the receiving side of a data move between two phones. It parses the item list passed in the
 * intent, connects a TransferClient to the remote address given in that JSON, and asks for one
 * item type at a time. TransferClient reports back through the TransferListener callbacks, which
 * only post numbered messages to handler. handler updates the item rows and counters, and on an
 * item's done or failed message it calls transferNext to start the next item. A Timer posts an
 * elapsed-seconds tick every second; when the list runs out, finish is reported through ApiClient
 * and the install or success screen opens, while the exit dialog instead sets stopped and reports
 * stop.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.weiphone.droid.dialog.CustomAlertDialog;
import com.android.weiphone.droid.transfer.TransferListener;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.TransferClient;
import com.android.weiphone.droid.view.MarqueeTextView;
import com.android.weiphone.droid.view.TransferItemView;
import com.umeng.analytics.MobclickAgent;
import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartDownloadActivity extends Activity implements TransferListener {
	private ImageView frameImageView;
	private String itemInfoJson;
	
	/**
	 * Remote device model read from the JSON; it is passed on as move_phone_info to whichever
	 * screen opens at the end.
	 */
	private String remoteModel;
	private Timer timer;
	private ImageView remoteIconView;
	private TextView remoteNameView;
	private TextView wifiView;
	private Button exitButton;
	TextView useTimeView;
	TextView finishSizeView;
	TextView progressNumView;
	TextView lastTimeView;
	private MarqueeTextView deviceNameView;
	private TextView totalSizeView;
	private LinearLayout itemLayout;
	
	private int itemCount;
	/**
	 * Index of the next item transferNext will start; after a start, currentIndex - 1 is the
	 * active item, which updateProgress relies on.
	 */
	int currentIndex = 0;
	String remoteIp;
	String remotePort;
	TransferClient transfer = new TransferClient();
	/**
	 * TransferItemView rows in JSON order, which is also the order items are transferred in.
	 */
	ArrayList items = new ArrayList();
	
	protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;
    /**
     * Once true, transferNext returns at once, so done or failed messages that arrive after
     * exiting start no further items and report no finish.
     */
    boolean stopped;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wd_start_download_data_layout);
		
		stopped = false;
		
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Dim screen lock that also turns the screen on when acquired, keeping the device awake
        // during the move.
        wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "SimpleTimer");

        // Not reference counted, so the extra acquire in onResume does not stack, and one release
        // in onStop or on an error path frees the lock.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        
		itemInfoJson = getIntent().getStringExtra("download_item_info");
		deviceNameView = findViewById(R.id.local_mobile_name_view);
		deviceNameView.setText(Build.MODEL);
		totalSizeView = findViewById(R.id.download_data_total_size);
		itemLayout = findViewById(R.id.download_item_layout);
		remoteIconView = findViewById(R.id.remote_mobile_icon_view);
		remoteNameView = findViewById(R.id.remote_mobile_name_view);
		speedView = findViewById(R.id.download_speed_view);
		finishSizeView = findViewById(R.id.download_data_finish_size);
		wifiView = findViewById(R.id.download_wifi_ssd_view);
		exitButton = findViewById(R.id.widget_download_data_exit);
		useTimeView = findViewById(R.id.download_data_use_time);
		frameImageView = findViewById(R.id.download_data_frame_image);
		frameImageView.setBackgroundResource(R.anim.start_kelong_anim);
		progressNumView = findViewById(R.id.download_total_progress_num);
		lastTimeView = findViewById(R.id.download_data_last_time);
		
		// The frame animation set as background on the line above is fetched back as an
		// AnimationDrawable so it can be started.
		AnimationDrawable rocketAnimation =
			(AnimationDrawable) frameImageView.getBackground();
		rocketAnimation.start();
		
		exitButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		
		// A missing or empty extra shows a toast and closes the screen before anything connects.
		if(itemInfoJson != null && !TextUtils.isEmpty(itemInfoJson)){
			try {
				JSONObject jsonObject = new JSONObject(itemInfoJson);
				totalSize = jsonObject.getLong("total_size");
				totalSizeView.setText(AppInfoLoader.getInstance().formatSize(totalSize));
				JSONArray items = jsonObject.getJSONArray("item_array");
				remoteIp = jsonObject.getString("ip_address");
				remotePort = jsonObject.getString("port");
				transfer.connect(remoteIp, remotePort);
				transfer.setListener(this);
				wifiView.setText(jsonObject.getString("wifi_ssd"));
				String os = jsonObject.getString("os");
				remoteIconView.setImageResource(os.equalsIgnoreCase("android")
						? R.drawable.download_data_android_phone_icon : R.drawable.download_data_ios_phone_icon);
				remoteModel = jsonObject.getString("model");
				remoteNameView.setText(jsonObject.getString("model"));
				for(int i=0; i<items.length(); i++){
					JSONObject itemJson = items.getJSONObject(i);
					TransferItemView itemView = new TransferItemView(this);
					itemView.setType(itemJson.getInt("type"));
					// A type 6 item makes transferNext open InstallMoveSoftAcitivity instead of
					// MoveDataSuccessActivity at the end.
					if(itemView.getType() == 6){
						hasInstallItem = true;
					}
					itemView.setSize(itemJson.getLong("size"));
					int count = itemJson.getInt("count");
					this.items.add(itemView);
					itemLayout.addView(itemView.getView());
					if(itemView.getType() == 0
						|| itemView.getType() == 1
						|| itemView.getType() == 2){
						// estimatedSeconds is a rough remaining-time figure in seconds, not
						// bytes. The compound assignment truncates each step, so a type 1 item
						// with count 3 adds 1, not 1.5.
						if(itemView.getType() == 0){ //联系人 数量
							this.estimatedSeconds += count;
						}else{ // 其它基本数据 数量 * 0.5
							this.estimatedSeconds += (count * 0.5);
						}
					}else{
						// Non-basic types add the whole transfer's totalSize divided by 2048 for
						// each such item; for example, 4194304 bytes adds 2048.
						this.estimatedSeconds += (this.totalSize / 2048F); 
					}
					// The running estimate is posted after each item as message 9, so the
					// remaining-time label ends on the full sum; a contacts item with count 40
					// alone shows "40s".
					Message msg = new Message();
					msg.what = 9;
					//基本数据类型统计
					msg.obj = this.estimatedSeconds;
					handler.sendMessage(msg);
				}
				itemCount = this.items.size();
				// Integer division: with 3 items each gets 33, so updateProgress tops out at 99
				// and transferNext writes "100" at the end.
				stepPercent = 100 / itemCount;
			} catch (JSONException e) {
				Toast.makeText(this, "数据解析失败，请重试!", Toast.LENGTH_SHORT).show();
				wakeLock.release();
				finish();
				return;
			}
		}else{
			Toast.makeText(this, "请选择需要迁移的数据!", Toast.LENGTH_SHORT).show();
			wakeLock.release();
			finish();
			return;
		}
		// Every callback is empty, so the outcome of the start report is ignored.
		ApiClient.getInstance(this).reportStart(remoteIp, remotePort, Build.MODEL, new ApiClientListener() {
			
			@Override
			public void onUploadProgress(int totalSize, int sentSize) {
				
			}
			
			@Override
			public void onResponse(int responseCode, Map headers,InputStream is) {
				
			}
			
			@Override
			public void onError(Throwable e) {
				
			}
			
			@Override
			public void onDownloadProgress(int totalSize, int downloadedSize) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
		// Starts the first item; each later item starts from handler on message 3 or 4.
		transferNext();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		//每秒计数
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				Message timeMessage = new Message();
				timeMessage.what = 7;
				elapsedSeconds += 1;
				timeMessage.obj = elapsedSeconds;
				handler.sendMessage(timeMessage);
			}
			
		}, 0, 1000);
	}
	
	long elapsedSeconds = 0;
	float stepPercent = 0;
	
	int progress = 0;
	
	TextView speedView;
	
	private long estimatedSeconds = 0;
	private long totalSize = 0;
	
	private boolean hasInstallItem = false;
	
	/**
	 * Created on the main thread with no Looper argument, this handler runs every view update
	 * posted by the TransferClient and Timer threads on that thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){//传输状态
				// arg2 carries the status for the row and also serves as the percent for the
				// overall progress.
				updateItemStatus(msg.arg1, msg.arg2, (String)msg.obj);
				updateProgress(msg.arg2);
			}else if(msg.what == 1){//一个type开始下载
				setItemStarted(msg.arg1);
			}else if(msg.what == 2){//文件名
				updateItemName(msg.arg1, (String)msg.obj);
			}else if(msg.what == 3){//一个type下载完成，自动开始下一个type
				setItemFinished(msg.arg1);
				transferNext();
			}else if(msg.what == 4){//其中一个item失败，自动跳过
				setItemFailed(msg.arg1);
				transferNext();
			}else if(msg.what == 5){//速度
				if(msg.obj != null){
					// Each size is shown as the current speed and added to startSize as the bytes
					// finished so far.
					long size = (Long)msg.obj;
					startSize += size;
					speedView.setText(AppInfoLoader.formatSize(size) + "/s");
					finishSizeView.setText(AppInfoLoader.formatSize(startSize));
				}
			}else if(msg.what == 6){//文件的size
				if(msg.obj != null){
					updateItemSize(msg.arg1, (Long)msg.obj);
				}
			}else if(msg.what == 7){//时间
				if(msg.obj != null){
					long seconds = (Long)(msg.obj);
					useTimeView.setText(seconds + "s");
				}
			}else if(msg.what == 8){//总进度
				progressNumView.setText(String.valueOf(progress));
			}else if(msg.what == 9){//剩余时间
				if(msg.obj != null){
					long nextTime = (Long)(msg.obj);
					// For example, 125 shows "2m 5s", while exactly 60 still shows "60s".
					if(nextTime > 60){
						lastTimeView.setText(nextTime / 60 + "m " + nextTime % 60 + "s");
					}else{
						lastTimeView.setText(nextTime + "s");
					}
				}
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key press, Back included, so the user can leave only through the exit
		// dialog.
		return true;
	}
	
	//开始传输下一个type
	final void transferNext(){
	
		if(stopped) return;
		
		// All items have been requested and this is a done or failed message for the last one, so
		// the move is complete.
		if(currentIndex >= items.size()){
			progressNumView.setText("100");
			ApiClient.getInstance(this).reportFinish(remoteIp, remotePort, Build.MODEL, new ApiClientListener() {
				
				@Override
				public void onUploadProgress(int totalSize, int sentSize) {
					
				}
				
				@Override
				public void onResponse(int responseCode, Map headers,InputStream is) {
					
				}
				
				@Override
				public void onError(Throwable e) {
					
				}
				
				@Override
				public void onDownloadProgress(int totalSize, int downloadedSize) {
					
				}
				
				@Override
				public void onCancelled() {
					
				}
			});
			if(hasInstallItem){
				Intent intent = new Intent(StartDownloadActivity.this, InstallMoveSoftAcitivity.class);
				intent.putExtra("move_phone_info", remoteModel);
				startActivity(intent);
			}else{
				Intent intent = new Intent(StartDownloadActivity.this, MoveDataSuccessActivity.class);
				intent.putExtra("move_phone_info", remoteModel);
				startActivity(intent);
			}
			if(timer != null){
				timer.cancel();
			}
			finish();
			return;
		}
		// The post-increment makes this item the active one at currentIndex - 1.
		TransferItemView item = (TransferItemView)items.get(currentIndex++);
		transfer.startItem(item.getType());
	}
	
	/**
	 * The dialog is not cancelable, so only its two buttons close it; its width is 80% of the
	 * screen width that WDABSActivity stores.
	 */
	private void showExitDialog(){
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setContentView(R.layout.wd_alert_dialog);
		dialog.getWindow().setLayout((int)(WeDroidApplication.getInstance().getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		((ImageView)dialog.findViewById(R.id.alert_icon)).setImageResource(R.drawable.exit_icon);
		((TextView)dialog.findViewById(R.id.alert_title)).setText("退出迁移");
		((TextView)dialog.findViewById(R.id.alert_content))
				.setText("退出迁移后已经迁移的数据不会清除，确定退出数据迁移吗？");
		Button noButton = dialog.findViewById(R.id.alert_btn_no);
		noButton.setText(R.string.exit_no);
		Button okButton = dialog.findViewById(R.id.alert_btn_ok);
		okButton.setText(R.string.exit_yes);
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// stopped is set before anything else, so a done or failed message still queued
				// cannot start another item or report a finish.
				markStopped();
				if(timer != null){
					timer.cancel();
				}
				reportStop();
				finish();
			}
		});
		noButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//计算总进度
	private void updateProgress(int percent){
		// Each pass overwrites progress, so only the last pass counts, where i is the active item;
		// base is the share of the items before it. With 4 items (step 25) and currentIndex 3,
		// base is 50: a file item at 300 of 600 bytes gives 62, and a basic item at percent 40
		// gives 60.
		for(int i = 0; i < currentIndex; i++){
			TransferItemView item = (TransferItemView)items.get(i);
			int base = (int)((currentIndex - 1) * stepPercent);
			if(item.getType() != 0 && item.getType() != 1 && item.getType() != 2){
				// For file types, no finished bytes gives just base, and a zero size counts the
				// whole step as done.
				if(item.getFinishedSize() == 0){
					progress = base;
				}else if(item.getSize() == 0){
					progress = (int)(base + stepPercent);
				}else{
					progress = (int)((float)item.getFinishedSize() / item.getSize() * stepPercent + base);
				}
			}else if(percent <= 0){
				progress = base;
			}else{
				progress = (int)(stepPercent * (percent / 100.0F) + base);
			}
		}
		handler.sendEmptyMessage(8);
	}
	
	/**
	 * Only the first row whose type matches is updated; the loop stops there.
	 */
	private void updateItemStatus(int type, int status, String message){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).setStatus(status, message);
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
			}
		}
	}
	
	private void updateItemSize(int type, long size){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).setFileSize(size);
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
			}
		}
	}
	
	private void updateItemName(int type, String name){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).setFileName(name);
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
			}
		}
	}
	
	private void setItemFinished(int type){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).markFinished();
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
			}
		}
	}
	
	private void setItemStarted(int type){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).markStarted();
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
			}
		}
	}
	
	/**
	 * Always returns true.
	 */
	private boolean markStopped(){
		stopped = true;
		return true;
	}
	
	private void reportStop(){
		ApiClient.getInstance(this).reportStop(remoteIp, remotePort, Build.MODEL, new ApiClientListener() {
			
			@Override
			public void onUploadProgress(int totalSize, int sentSize) {
				
			}
			
			@Override
			public void onResponse(int responseCode, Map headers,InputStream is) {
				
			}
			
			@Override
			public void onError(Throwable e) {
				
			}
			
			@Override
			public void onDownloadProgress(int totalSize, int downloadedSize) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	private void setItemFailed(int type){
		for(int i = 0; i < items.size(); i++){
			if(((TransferItemView)items.get(i)).getType() == type){
				((TransferItemView)items.get(i)).markFailed();
				((TransferItemView)items.get(i)).getView().refreshDrawableState();
				break;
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
		wakeLock.acquire();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        // Released whenever the screen is hidden; onResume acquires it again.
        wakeLock.release();
	}

	//当前type下载完成
	@Override
	public void onItemDone(int type) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.what = 3;
		handler.sendMessage(msg);
	}

	//当前type下载状态
	@Override
	public void onItemStatus(int type, int current, String message) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.arg2 = current;
		msg.obj = message;
		msg.what = 0;
		handler.sendMessage(msg);
	}

	//当前type的文件size
	@Override
	public void onItemSize(int type, long size) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.obj = size;
		msg.what = 6;
		handler.sendMessage(msg);
	}
	
	//当前type的文件命名
	@Override
	public void onItemName(int type, String name) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.obj = name;
		msg.what = 2;
		handler.sendMessage(msg);
	}

	//当前下载的数据大小
	@Override
	public void onFinishedSize(long size) {
		Message msg = new Message();
		msg.obj = size;
		msg.what = 5;
		handler.sendMessage(msg);
		msg = new Message();
		// Sizes of 100 or less post no estimate. Otherwise the remaining bytes are divided by this
		// size as if it were bytes per second: with a total of 10000000, 4000000 counted and
		// 500000 here, the label shows "12s".
		if(size > 100){
			msg.obj = (this.totalSize - this.startSize) / size;	
			msg.what = 9;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Running total of bytes received; it is summed in handler on message 5.
	 */
	long startSize;

	//当前type下载失败，已跳过，下载下一项
	@Override
	public void onItemFailed(int type) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.what = 4;
		handler.sendMessage(msg);
	}

	//当前type开始下载
	@Override
	public void onItemStart(int type) {
		Message msg = new Message();
		msg.arg1 = type;
		msg.what = 1;
		handler.sendMessage(msg);
	}

}
