/*
 * Shows a QR code that another device can scan to get this phone's connection details. onCreate
 * takes a dim-screen wake lock, registers a receiver for a finish broadcast and wires the check-in
 * and back buttons. It then builds a JSON payload from the Wi-Fi SSID, the IP address from
 * AppInfoLoader, the configured port and device details, and encodes it with an icon into a
 * bitmap. The other lifecycle callbacks take the wake lock again on restart and resume, release it
 * on stop and destroy, and report pause and resume to the analytics agent.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.WifiHelper;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.dalnevo.utils.qrcode.encoding.QrCodeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveDataMainActivity extends Activity {

	private ImageView checkInButton;
	private ImageView backButton;
	private FinishReceiver finishReceiver;
	private ImageView qrCodeView;
	protected PowerManager powerManager;
	protected PowerManager.WakeLock wakeLock;
	private AppInfoLoader appInfo;	
	
	/**
	 * Builds the JSON text placed in the QR code. The result is always the text of a JSON object,
	 * such as {"ip_address":...}, so it is never empty.
	 */
	private String buildConnectInfo() {
		WifiHelper wh = WifiHelper.getInstance(this);
		String ssid = wh.getSsid();
		if (ssid != null) {
			// Removes any double quotes, so a value of "HomeNet" with quotes becomes HomeNet.
			ssid = ssid.replace("\"", "");
		}
		else {
			Toast.makeText(this, "无线网络可能连接失败,请检查网络!", Toast.LENGTH_SHORT).show();
			// finish() only asks the activity to close once the current callback returns, so the
			// payload is still built, with an empty wifi_ssd.
			finish();
			ssid = "";
		}
		
		JSONObject obj = new JSONObject();
		
		String address = appInfo.getIpAddress();

		try {
			obj.put("ip_address", address);
			obj.put("port", AppConfig.port);
			obj.put("manufacturer", Build.MANUFACTURER.toUpperCase());
			obj.put("model", Build.MODEL);
			obj.put("os_version", Build.VERSION.RELEASE);
			obj.put("wifi_ssd", ssid);			
		} catch (JSONException e) {
			// If a put fails, the fields added before it stay in the object, and that partial
			// object is still returned.
			e.printStackTrace();
		}
		
		return obj.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_move_data_main_layout);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM keeps the screen on while the code is shown, and ACQUIRE_CAUSES_WAKEUP turns
		// the screen on when the lock is acquired.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		// Without reference counting, the repeated acquire calls from onCreate, onRestart and
		// onResume collapse into one hold, and a single release frees it.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		
		finishReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.weiphone.wedroid.finish");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(finishReceiver, filter);
		
		appInfo = AppInfoLoader.getInstance();
		qrCodeView = findViewById(R.id.check_out_qrcode);
		checkInButton = findViewById(R.id.widget_check_in_btn);
		checkInButton.setOnClickListener(new CheckInClickListener(this));
		
		backButton = findViewById(R.id.move_data_widget_back);
		backButton.setOnClickListener(new BackClickListener3(this));
		
		try
		{
			String info = buildConnectInfo();
		    if (!info.equals("")) 
		    {
		    	// The icon bitmap is passed to the encoder together with the payload text.
		    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_icon);
		        Bitmap qrCodeBitmap = QrCodeHelper.encode(info, bitmap);
		        qrCodeView.setImageBitmap(qrCodeBitmap);
		    } 
		    else 
		    {
		        Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
		    }
		}
		catch (WriterException e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		wakeLock.release();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		wakeLock.acquire();
	}

	@Override
	protected void onResume() {
		super.onResume();		
		wakeLock.acquire();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		wakeLock.release();
	}
}
