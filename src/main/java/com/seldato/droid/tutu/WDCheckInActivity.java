/*
 * Runs the receiving side of a phone-to-phone data migration. onCreate shows local storage use and
 * reads the scanned QR payload; if the payload is usable, it asks the other device for its
 * details. The static helpers take the activity as an argument and work on its fields.
 * showDeviceInfo records the remote os and requests the data list, fillMoveItems builds the
 * selectable rows, and the wait dialog and a one-second poll timer follow whether the other side
 * accepts. Acceptance leads to startMigration, which packs the checked rows into JSON for
 * StartDownloadActivity. selectedSize, availableSpace, items, timer and waitDialog are the state
 * these steps share.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.weiphone.droid.data.model.DeviceInfo;
import com.android.weiphone.droid.data.model.MoveItem;
import com.android.weiphone.droid.dialog.CustomAlertDialog;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.DeviceInfoCollector;
import com.android.weiphone.droid.util.MoveDataParser;
import com.android.weiphone.droid.util.WifiHelper;
import com.android.weiphone.droid.view.ItemView;
import com.umeng.analytics.MobclickAgent;
import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiRequest;
import com.dalnevo.android.entity.response.ApiResult;
import com.dalnevo.utils.qrcode.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDCheckInActivity extends Activity {

	/**
	 * 返回键
	 */
	private ImageView backButton;

	/**
	 * 手机信息布局
	 */
	ScrollView phoneInfoLayout;

	/**
	 * 手机图片
	 */
	ImageView phoneIcon;

	/**
	 * 手机类型
	 */
	ImageView phoneSmallIcon;

	/**
	 * 手机品牌
	 */
	TextView phoneSmallText;

	/**
	 * 系统信息
	 */
	ImageView osIcon;

	/**
	 * 系统版本
	 */
	TextView osVersionText;

	/**
	 * 剩余电量
	 */
	TextView batteryText;

	/**
	 * 无线网络
	 */
	TextView wifiText;

	/**
	 * 共多少文件
	 */
	TextView totalSizeText;

	/**
	 * 已用内存
	 */
	private TextView usedText;

	/**
	 * 空闲内存
	 */
	private TextView freeText;

	/**
	 * 内存使用百分比
	 */
	private TextView cardPercent;

	/**
	 * 内存使用进度
	 */
	private ProgressBar progressBar;

	private Button downloadButton;

	protected PowerManager powerManager;
	protected PowerManager.WakeLock wakeLock;

	private String qrData;
	String wifiName;

	String ipAddress;
	String port;

	String manufacturer;
	String model;
	String os;

	LinearLayout itemLayout;
	/**
	 * Byte total shown in totalSizeText. fillMoveItems sets it to the sum of every parsed item,
	 * while updateSelection sets it to the sum of checked rows only. Before migrating it is
	 * compared with availableSpace.
	 */
	long selectedSize = 0;

	/**
	 * ItemView rows in display order, rows with a nonzero count first. The position passed to
	 * updateSelection indexes this list.
	 */
	ArrayList items = new ArrayList();
	String deviceId;

	/**
	 * Poll timer for the remote accept state. It is null when not polling; each stop path cancels
	 * it and sets it to null, so a later start never leaves two running.
	 */
	Timer timer;

	/**
	 * Free bytes on external storage, measured once in onCreate and used by both space checks.
	 */
	long availableSpace = 0;

	/**
	 * Request object returned by requestConnection; clearPendingRequest sets it back to null.
	 */
	ApiRequest pendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_check_in_layout);
		// Double quotes are stripped from the SSID so it can be compared with the payload's
		// wifi_ssd value in parseQrData; a null SSID becomes empty, so that comparison cannot fail
		// with a null pointer.
		wifiName = WifiHelper.getInstance(this).getSsid();
		if (wifiName == null) {
			wifiName = "";
		} else {
			wifiName = wifiName.replaceAll("\"", "");
		}
		qrData = getIntent().getStringExtra("qr_data");
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "wedroidMoveIn");/* 保持不锁屏，直到用户离开该界面 */
		// Not reference-counted, so the repeated acquire calls in onResume and onRestart do not
		// stack, and one release in onPause or onDestroy frees the lock.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Identifies this phone in sendMoveRequest and queryAcceptState.
		deviceId = teleMgr.getDeviceId();

		backButton = findViewById(R.id.move_info_widget_back);
		backButton.setOnClickListener(new BackClickListener2(this));

		phoneInfoLayout = findViewById(R.id.move_data_phone_info_layout);
		phoneIcon = findViewById(R.id.move_info_phone_icon);
		phoneSmallIcon = findViewById(R.id.move_info_phone_small);
		phoneSmallText = findViewById(R.id.move_info_phone_small_text);
		osIcon = findViewById(R.id.operating_system_version_icon);
		osVersionText = findViewById(R.id.operating_system_version_text);
		batteryText = findViewById(R.id.phone_info_mquantity);
		wifiText = findViewById(R.id.phone_info_wifi_ssd);
		// The phone panel stays hidden until showDeviceInfo sets it to VISIBLE.
		phoneInfoLayout.setVisibility(View.GONE);
		totalSizeText = findViewById(R.id.move_data_total_size);
		progressBar = findViewById(R.id.first_card_progress);
		progressBar.setMax(100);
		itemLayout = findViewById(R.id.move_info_item_layout);

		// 设置内存信息
		usedText = findViewById(R.id.card_use);
		freeText = findViewById(R.id.card_last);
		cardPercent = findViewById(R.id.card_percent);
		File sdcardDir = Environment.getExternalStorageDirectory();

		StatFs statFs = new StatFs(sdcardDir.getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		long availBlock = statFs.getAvailableBlocks();

		// The float casts avoid integer division, which would yield 0 and show 100% used. For
		// example, 250 free of 1000 blocks gives 100 - 25 = 75.
		int percent = 100 - (int) (((float) availBlock / (float) blockCount) * 100);

		String used = AppInfoLoader.getInstance()
				.formatSize(blockCount * blockSize
						- availBlock * blockSize);

		// availableSpace starts at 0, so after this line it equals the free bytes.
		availableSpace += availBlock * blockSize;
		String free = AppInfoLoader.getInstance().formatSize(
				blockSize * availBlock);

		progressBar.setProgress(percent);
		cardPercent.setText(percent + "%");
		usedText.setText("已用" + used);
		freeText.setText("剩余" + free);
		downloadButton = findViewById(R.id.move_data_info_download_btn);
		downloadButton.setOnClickListener(new DownloadClickListener(this));

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		finishReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.weiphone.wedroid.finish");
		registerReceiver(finishReceiver, filter);

		// parseQrData already shows a message and finishes the activity on bad input, so the
		// device-info request goes out only for a usable payload.
		if (parseQrData()) {
			LoadingDialog.getInstance().create(this, "正在获取迁移设备信息，请稍候...");
			LoadingDialog.getInstance().show();
			ApiClient.getInstance(this).requestDeviceInfo(ipAddress, port,
					new DeviceInfoReceiveListener(this));
		}

	}

	/**
	 * 显示对方设备信息，并获取可迁移的数据
	 */
	static void showDeviceInfo(WDCheckInActivity activity, DeviceInfo info) {
		// os must be set here before fillMoveItems runs, because that method chooses its parser
		// from this field.
		activity.os = info.getOs();
		// Matched case-insensitively; any other value gets the Android icons.
		if (info.getOs().equalsIgnoreCase("IOS")) {
			activity.phoneIcon.setImageResource(R.drawable.ios_phone_big_icon);
			activity.phoneSmallIcon.setImageResource(R.drawable.ios_phone_small_icon);
			activity.osIcon.setImageResource(R.drawable.operating_version_ios);
		} else {
			activity.phoneIcon.setImageResource(R.drawable.android_phone_big_icon);
			activity.phoneSmallIcon.setImageResource(R.drawable.android_phone_small_icon);
			activity.osIcon.setImageResource(R.drawable.operating_version_android);
		}
		activity.phoneSmallText.setText(info.getBrand() + "  " + info.getModel());
		activity.osVersionText.setText(info.getOsVersion());
		activity.batteryText.setText("电量剩余" + info.getBatteryLevel() + "%");
		// The SSID is read again and stripped of quotes the same way as in onCreate.
		activity.wifiName = WifiHelper.getInstance(activity).getSsid();
		activity.wifiName = activity.wifiName == null ? "" : activity.wifiName.replaceAll("\"", "");
		activity.wifiText.setText(activity.wifiName);
		activity.phoneInfoLayout.setVisibility(View.VISIBLE);
		LoadingDialog.getInstance().create(activity, "正在获取数据信息，请稍候...");
		LoadingDialog.getInstance().show();
		// The second step of the load: the data list request carries the remote os.
		ApiClient.getInstance(activity).requestDataList(activity.ipAddress, activity.port,
				activity.os, new DataListListener(activity));
	}

	static void showRequestError(WDCheckInActivity activity, ApiResult result) {
		// Falls back to a generic network error text when there is no result or it carries no
		// message.
		Toast.makeText(activity,
				result != null && result.getMessage() != null ? result.getMessage() : "操作失败，网络错误!",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 生成迁移数据列表，有数据的项排在前面
	 */
	static void fillMoveItems(WDCheckInActivity activity, String data) {
		// Reset because the total is rebuilt by summing every parsed item, checked or not.
		activity.selectedSize = 0;
		ArrayList list;
		if (activity.os.equalsIgnoreCase("IOS")) {
			list = MoveDataParser.parseIosItems(data, activity);
		} else {
			list = MoveDataParser.parseAndroidItems(data, activity);
		}
		// Rows with a count above zero are inserted at insertIndex, which keeps their parsed order
		// at the front; the rest are appended. Counts 0, 3, 0, 5 for A, B, C, D give B, D, A, C.
		// Only the front rows get a click listener.
		int insertIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			activity.selectedSize += ((MoveItem) list.get(i)).getSize();
			ItemView itemView = new ItemView(activity);
			itemView.setType(((MoveItem) list.get(i)).getType());
			itemView.setItem((MoveItem) list.get(i));
			if (((MoveItem) list.get(i)).getCount() > 0) {
				itemView.getView().setOnClickListener(new ItemClickListener(activity));
				activity.items.add(insertIndex, itemView);
				insertIndex++;
			} else {
				activity.items.add(itemView);
			}
		}
		// Views are added only after the whole list is ordered, so the layout matches items and
		// its positions.
		for (int i = 0; i < activity.items.size(); i++) {
			activity.itemLayout.addView(((ItemView) activity.items.get(i)).getView());
		}
		activity.totalSizeText.setText("共"
				+ AppInfoLoader.getInstance().formatSize(activity.selectedSize) + "文件");
	}

	/**
	 * Requires at least one checked row and a selected total strictly below free space. For
	 * example, 2 GB selected against exactly 2 GB free is refused.
	 */
	static boolean checkCanMove(WDCheckInActivity activity) {
		boolean hasSelected = false;
		for (int i = 0; i < activity.items.size(); i++) {
			if (((ItemView) activity.items.get(i)).getCheckState() == 1) {
				hasSelected = true;
				break;
			}
		}
		if (!hasSelected) {
			Toast.makeText(activity, "请选择要迁移的数据!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (activity.selectedSize >= activity.availableSpace) {
			Toast.makeText(activity, "内存空间不足，无法进行迁移操作!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 等待对方设备确认迁移
	 */
	static void showWaitDialog(WDCheckInActivity activity) {
		// Neither a back press nor a touch outside closes this dialog; it is sized to 80% of the
		// application's width.
		activity.waitDialog = new CustomAlertDialog(activity);
		activity.waitDialog.setContentView(R.layout.wd_alert_singler_button_dialog);
		activity.waitDialog.getWindow().setLayout(
				(int) (WeDroidApplication.getInstance().getWidth() * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.waitDialog.setCanceledOnTouchOutside(false);
		activity.waitDialog.setCancelable(false);
		activity.waitDialog.show();
		((ImageView) activity.waitDialog.findViewById(R.id.alert_icon))
				.setImageResource(R.drawable.server_top_move_data_icon);
		((TextView) activity.waitDialog.findViewById(R.id.alert_title)).setText("等待");
		((TextView) activity.waitDialog.findViewById(R.id.alert_content))
				.setText("请在被迁移数据机器上响应确认操作！");
		// The layout's single ok button is relabelled as the cancel action for the wait.
		Button cancelButton = activity.waitDialog.findViewById(R.id.alert_btn_ok);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new WaitCancelListener(activity));
	}

	/**
	 * 处理对方设备的确认结果：-1 为拒绝，大于 0 为已接受
	 */
	static void handleAcceptState(WDCheckInActivity activity, String response) {
		// Expects success and, under info, accept_time. -1 means refused and a positive value
		// means accepted; 0 matches neither branch, so polling simply continues.
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("success") == 1) {
				long acceptTime = json.getJSONObject("info").getLong("accept_time");
				if (acceptTime == -1) {
					if (activity.timer != null) {
						activity.timer.cancel();
						activity.timer = null;
					}
					Toast.makeText(activity,
							activity.manufacturer + " " + activity.model + "拒绝了您的迁移请求!",
							Toast.LENGTH_SHORT).show();
					if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
						activity.waitDialog.dismiss();
						activity.waitDialog = null;
					}
				} else if (acceptTime > 0) {
					// As in onMoveResponse, migration starts only while the wait dialog is still
					// showing: a cancelled wait or an earlier acceptance has closed it.
					if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
						activity.waitDialog.dismiss();
						activity.waitDialog = null;
						activity.startMigration();
					}
					if (activity.timer != null) {
						activity.timer.cancel();
						activity.timer = null;
					}
				}
			} else {
				// When success is not 1, the server's error_msg is shown and the timer keeps
				// running.
				Toast.makeText(activity, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Parse errors are only printed, so a malformed poll reply changes nothing and the
			// next tick tries again.
			e.printStackTrace();
		}
	}

	/**
	 * Any earlier timer is cancelled first, so only one poll task runs.
	 */
	static void startAcceptPolling(WDCheckInActivity activity) {
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		activity.timer = new Timer();
		// First run is immediate, then it repeats every 1000 ms on the Timer's own thread until it
		// is cancelled.
		activity.timer.schedule(new AcceptPollTask(activity), 0, 1000);
	}

	static void notifyModel(WDCheckInActivity activity) {
		ApiClient.getInstance(activity).sendModel(activity.ipAddress, activity.port,
				Build.MODEL, new NotifyModelListener(activity));
	}

	/**
	 * Safe to call repeatedly; it does nothing when no timer exists.
	 */
	static void stopAcceptPolling(WDCheckInActivity activity) {
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
	}

	/**
	 * Clears the stored connect request and returns null in every case.
	 */
	static ApiRequest clearPendingRequest(WDCheckInActivity activity) {
		activity.pendingRequest = null;
		return null;
	}

	static void queryAcceptState(WDCheckInActivity activity) {
		ApiClient.getInstance(activity).queryAcceptState(activity.ipAddress, activity.port,
				activity.deviceId, new AcceptStateListener(activity));
	}

	// 获取二维码数据
	private boolean parseQrData() {
		// Each failure path shows a toast, calls finish and returns false. Missing ip_address,
		// port, or both model and device_name make getString throw, which lands in the catch.
		if (qrData == null || TextUtils.isEmpty(qrData)) {
			Toast.makeText(this, "二维码信息错误!", Toast.LENGTH_SHORT).show();
			finish();
			return false;
		} else {
			try {
				JSONObject json = new JSONObject(qrData);
				ipAddress = json.getString("ip_address");
				port = json.getString("port");
				// manufacturer is optional and defaults to empty; it is used only in refusal
				// messages.
				if (json.has("manufacturer")) {
					manufacturer = json.getString("manufacturer");
				} else {
					manufacturer = "";
				}
				// device_name is used when model is absent.
				if (json.has("model")) {
					model = json.getString("model");
				} else {
					model = json.getString("device_name");
				}
				// The network check runs only when the payload carries wifi_ssd. The value must
				// equal the quote-stripped local SSID exactly.
				if (json.has("wifi_ssd")) {
					if (!json.getString("wifi_ssd").equals(wifiName)) {
						Toast
								.makeText(this, "检测到两台设备不再同一无线网络,请调整网络后重试!",
										Toast.LENGTH_SHORT).show();
						finish();
						return false;
					}
				}
				// Keys that are present but empty are rejected here.
				if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(port)) {
					Toast.makeText(this, "二维码信息错误!", Toast.LENGTH_SHORT)
							.show();
					finish();
					return false;
				}
			} catch (JSONException e) {
				Toast.makeText(this, "二维码信息错误!", Toast.LENGTH_SHORT).show();
				finish();
				return false;
			}

			return true;
		}
	}

	private FinishReceiver finishReceiver;

	@Override
	protected void onDestroy() {
		// Releases the wake lock, stops polling so the timer thread does not outlive the activity,
		// and removes the finish receiver.
		wakeLock.release();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The screen may dim and lock while the activity is paused; onResume acquires the lock
		// again.
		wakeLock.release();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		wakeLock.acquire();
	}

	/**
	 * 与服务器建立连接
	 */
	public final void requestConnection() {
		// Sends this phone's platform, model, os release and app versionCode as strings, and keeps
		// the returned request in pendingRequest.
		pendingRequest = ApiClient.getInstance(this).connect(ipAddress, port, "android",
				Build.MODEL, "android " + Build.VERSION.RELEASE,
				WeDroidApplication.getInstance().getAppInfo().versionCode + "",
				new ConnectListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		wakeLock.acquire();
		MobclickAgent.onResume(this);
	}

	/**
	 * position indexes items in display order. After toggling, the total is rebuilt from scratch
	 * over all rows with check state 1, and every row is refreshed.
	 */
	public final void updateSelection(int position) {
		selectedSize = 0;

		((ItemView) items.get(position)).toggle();

		for (int i = 0; i < items.size(); i++) {
			if (((ItemView) items.get(i)).getCheckState() == 1) {
				selectedSize += ((ItemView) items.get(i)).getSize();
			}
			((ItemView) items.get(i)).refresh();
		}
		phoneInfoLayout.refreshDrawableState();
		totalSizeText.setText("共"
				+ AppInfoLoader.getInstance().formatSize(selectedSize) + "文件");
	}

	/**
	 * Builds the payload for StartDownloadActivity. It repeats the selection and free-space
	 * checks, because it can be reached from an accept response without checkCanMove.
	 */
	final void startMigration() {
		try {
			Intent intent = new Intent(this, StartDownloadActivity.class);
			JSONObject json = new JSONObject();
			json.put("total_size", selectedSize);
			json.put("model", model);
			json.put("os", os);
			json.put("wifi_ssd", wifiName);
			json.put("ip_address", ipAddress);
			json.put("port", port);
			JSONArray itemArray = new JSONArray();
			// The array is attached before it is filled; org.json keeps the array object itself,
			// so later puts still appear in the output.
			json.put("item_array", itemArray);
			for (int i = 0; i < items.size(); i++) {
				if (((ItemView) items.get(i)).getCheckState() == 1) {
					JSONObject item = new JSONObject();
					item.put("type", ((ItemView) items.get(i)).getType());
					item.put("size", ((ItemView) items.get(i)).getSize());
					item.put("count", ((ItemView) items.get(i)).getCount());
					itemArray.put(item);
				}
			}
			// No checked rows: the message is shown and nothing is started.
			if (itemArray.length() <= 0) {
				Toast.makeText(this, "请选择要迁移的数据!", Toast.LENGTH_SHORT).show();
			} else {
				if (selectedSize >= availableSpace) {
					Toast.makeText(this, "内存空间不足，无法进行迁移操作!",
							Toast.LENGTH_SHORT).show();
				} else {

					TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					DeviceInfoCollector infoCollector = DeviceInfoCollector
							.getInstance();
					// The statistics fields are written between begin and end, then sent as a
					// string alongside the migration.
					infoCollector.begin();
					infoCollector.put("allneed_app_version",
							AppConfig.appVersion);
					infoCollector.put("device_system_version",
							Build.VERSION.RELEASE);
					infoCollector.put("unique_identifier", teleMgr.getDeviceId());
					infoCollector.put("device_platform", Build.MANUFACTURER + " "
							+ Build.MODEL);
					infoCollector.end();
					ApiClient.getInstance(this).uploadStatistics(
							infoCollector.toString(),
							new MigrateListener(this));
					// The JSON is passed as a string extra under download_item_info.
					intent.putExtra("download_item_info", json.toString());
					startActivity(intent);
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, "获取失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * info equal to 1 counts as acceptance. Any other value, or an unparsable body, is treated as
	 * a refusal and closes the wait dialog.
	 */
	public final void onMoveResponse(String body) {
		try {
			JSONObject response = new JSONObject(body);
			if (response.getInt("info") == 1) {
				// Requiring a showing dialog means a cancelled wait, or an acceptance already
				// handled, does not start migration again.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
					startMigration();
				}
			} else {
				Toast
						.makeText(this,
								manufacturer + " " + model + "拒绝了您的迁移请求!",
								Toast.LENGTH_SHORT).show();
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this,
					manufacturer + " " + model + "拒绝了您的迁移请求!",
					Toast.LENGTH_SHORT).show();
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		}

	}

	public final void sendMoveRequest() {
		// Manufacturer is upper-cased; deviceId lets the other side be queried later by
		// queryAcceptState.
		ApiClient.getInstance(this).sendMoveRequest(ipAddress, port, "android",
				Build.MANUFACTURER.toUpperCase(), Build.MODEL,
				"android " + Build.VERSION.RELEASE,
				WeDroidApplication.getInstance().getAppInfo().versionCode + "", deviceId,
				new DeviceInfoRequestListener(this));
	}

	/**
	 * Wait dialog for the remote confirmation; it is null whenever no wait is in progress.
	 */
	CustomAlertDialog waitDialog;
}
