/*
 * Shows a completion screen after data has moved between phones and lets the user share a message
 * about it. onCreate builds the default share text with a count of 0, using the source-phone info
 * from the intent extra and this device's name. It then posts collected device info to the server
 * and registers this activity as the click listener for six share icons. updateShareCount parses a
 * server response and replaces the 0 in both the message and the rank label. onClick picks a share
 * platform by view id and posts through one social service instance, with shareListener as the
 * callback.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.weiphone.droid.explorer.share.ShareMediaFactory;
import com.android.weiphone.droid.util.DeviceInfoCollector;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.dalnevo.android.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveDataSuccessActivity extends Activity implements OnClickListener {
	private Context context;
	private ImageView sinaShareView;
	private ImageView qqShareView;  
	private ImageView qzoneShareView;
	private ImageView smsShareView;
	private ImageView wechatShareView;
	private ImageView wechatFriendShareView;
	
	private Button finishButton;
	private ShareClickListener2 shareListener;	
	/**
	 * Read from the "move_phone_info" intent extra. If the extra is missing it is null, and string
	 * concatenation puts the word "null" into the message.
	 */
	String moveInfo;
	String deviceName;
	String shareContent;
	
	TextView numberText;	
	/**
	 * One instance per activity. updateShareCount sets its share content, and onClick sets its
	 * media before each post.
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.android.tutuapp.wedroid");
	
	// Reads the migration count from the server response and updates the share text and rank label.
	static void updateShareCount(MoveDataSuccessActivity activity, String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Acts only when the "success" field equals "success", ignoring case. A missing field
			// or malformed text throws JSONException, which is caught below and leaves the count-0
			// text in place.
			if (obj.getString("success").equalsIgnoreCase("success")) {
				// For example, {"success":"success","data":{"count":42}} puts 42 into both the
				// share message and the label.
				int count = obj.getJSONObject("data").getInt("count");
				activity.shareContent = "推荐大家使用星星手机数据迁移专家，帮你在iOS和Android平台的手机数据快速迁移。我是第" + count + "个将 " + activity.moveInfo + "的数据完整的迁移到" + activity.deviceName + "上。不可思议吧？快来下载这个神器。星星手机数据迁移专家下载：http://www.datamove.example";
				activity.socialService.setShareContent(activity.shareContent);
				activity.numberText.setText("第" + count + "位迁移数据者");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Stays null for any id that matches no share icon, so nothing is posted for such clicks.
		SHARE_MEDIA postMedia = null;
		
		if (v.getId() == R.id.share_widget_sina) {			
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			// Each branch reads the current shareContent. The server's count is therefore included
			// only if updateShareCount ran before the click.
			socialService.setShareMedia(factory.createSinaMedia(shareContent));			
			postMedia = SHARE_MEDIA.SINA;
		}
		else if (v.getId() == R.id.share_widget_qq_zone) {
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			socialService.setShareMedia(factory.createQzoneMedia(shareContent));
			postMedia = SHARE_MEDIA.QZONE;
		}
		else if (v.getId() == R.id.share_widget_qq) {
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			socialService.setShareMedia(factory.createQqMedia(shareContent));
			postMedia = SHARE_MEDIA.QQ;
		}
		else if (v.getId() == R.id.share_widget_sms) {
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			socialService.setShareMedia(factory.createSmsMedia(shareContent));
			postMedia = SHARE_MEDIA.SMS;
		}
		else if (R.id.share_widget_wechat == v.getId()) {
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			socialService.setShareMedia(factory.createWechatMedia(shareContent));
			postMedia = SHARE_MEDIA.WEIXIN;
		}
		else if (R.id.share_widget_wechat_friend == v.getId()) {
			ShareMediaFactory factory = ShareMediaFactory.getInstance();
			socialService.setShareMedia(factory.createWechatCircleMedia(shareContent));
			postMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
		}
		
		if (postMedia != null) {
			// Posts with this activity as the context and shareListener as the callback.
			socialService.postShare(context, postMedia, shareListener);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_data_success_layout);    
        
        moveInfo = getIntent().getStringExtra("move_phone_info");
        // Manufacturer and model joined by one space. The same form is sent below as
        // device_platform.
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        shareContent = "推荐大家使用星星手机数据迁移专家，帮你在iOS和Android平台的手机数据快速迁移。我是第0个将 " + moveInfo + "的数据完整的迁移到" + deviceName + "上。不可思议吧？快来下载这个神器。星星手机数据迁移专家下载：http://www.datamove.example";
        context = this;
        
        numberText = findViewById(R.id.move_success_num);
        numberText.setText("第0位迁移数据者");
        
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	DeviceInfoCollector info = DeviceInfoCollector.getInstance();
        // reset clears earlier data from the shared collector instance before the fields are
        // added. finish is called after the last put and before toString builds the request body.
        info.reset();
        info.put("allneed_app_version", AppConfig.appVersion);
        info.put("device_system_version", Build.VERSION.RELEASE);
        info.put("unique_identifier", tm.getDeviceId());
        info.put("device_platform", Build.MANUFACTURER + " " + Build.MODEL);
        info.finish();
        
        ApiClient requestHelper = ApiClient.getInstance(this);
        // The response is handled by ShareInfoCallback, which is built with this activity.
        requestHelper.postDeviceInfo(info.toString(), new ShareInfoCallback(this));
        
        sinaShareView = findViewById(R.id.share_widget_sina);
        // Removes two platforms from the share configuration and turns off its toasts before any
        // share can start.
        socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        socialService.getConfig().closeToast();
        
        // Created before any share icon gets its listener, so onClick never posts with a null
        // callback.
        shareListener = new ShareClickListener2(this);
        sinaShareView.setOnClickListener(this);
        
        qqShareView = findViewById(R.id.share_widget_qq);
        qqShareView.setOnClickListener(this);
        
        qzoneShareView = findViewById(R.id.share_widget_qq_zone);
        qzoneShareView.setOnClickListener(this);
        
        smsShareView = findViewById(R.id.share_widget_sms);
        smsShareView.setOnClickListener(this);
        
        wechatShareView = findViewById(R.id.share_widget_wechat);
        wechatShareView.setOnClickListener(this);
        
        wechatFriendShareView = findViewById(R.id.share_widget_wechat_friend);
        wechatFriendShareView.setOnClickListener(this);
        
        finishButton = findViewById(R.id.share_widget_finish);
        finishButton.setOnClickListener(new FinishClickListener2(this));
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Returns true for every key, consuming them all, so the Back key does not close this
		// screen.
		return true;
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
