/*
 * Shows the start screen for moving data: a tip with full-width characters turned to half-width, a
 * count fetched from a server, and buttons to go back, start the move or share an install
 * invitation. onCreate registers a receiver for the finish action, which onDestroy unregisters. It
 * also builds a device report with DeviceInfoCollector and posts it through ApiClient, whose
 * MoveDataCountCallback gets this activity. The social share service gets the same shareText for
 * six media and has four platforms removed, and onResume sets the platform list to three.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

public class WDStartMoveDataActivity extends Activity {

    private ImageView backButton;
    private Button startMoveButton;
    private Button shareInstallButton;
    TextView moveDataNum;
    private TextView startMoveTip;
    private FinishReceiver finishReceiver;
    UMSocialService socialService;

    /** 将一个字符串中的全角字符转换为半角字符 */
    private static String toHalfWidth(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == 12288) { //全角空格
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /** 解析服务器返回的数量并显示 */
    static void showMoveDataCount(WDStartMoveDataActivity activity, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("success").equalsIgnoreCase("success")) {
                int count = object.getJSONObject("data").getInt("count");
                activity.moveDataNum.setText(String.valueOf(count));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the framework throws, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_start_move_data_layout);
        finishReceiver = new FinishReceiver(this);
        
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.android.weiphone.wedroid.finish");

        registerReceiver(finishReceiver, finishFilter);
        
        startMoveTip = findViewById(R.id.start_move_tip);
        startMoveTip.setText(toHalfWidth(getString(R.string.move_data_about)));
        
        moveDataNum = findViewById(R.id.move_data_num);
        backButton = findViewById(R.id.move_data_widget_back);
        backButton.setOnClickListener(new MoveDataBackClickListener(this));
        startMoveButton = findViewById(R.id.start_move_btn);
        startMoveButton.setOnClickListener(new StartMoveClickListener(this));
        shareInstallButton = findViewById(R.id.share_friend_install_btn);
        shareInstallButton.setOnClickListener(new ShareInstallClickListener(this));
        
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        DeviceInfoCollector deviceInfoCollector = DeviceInfoCollector.getInstance();
        // The four fields are put between begin() and end(), and the collected text is read with
        // toString() only after end().
        deviceInfoCollector.begin();
        deviceInfoCollector.put("allneed_app_version", AppConfig.appVersion);
        deviceInfoCollector.put("device_system_version", Build.VERSION.RELEASE);
        deviceInfoCollector.put("unique_identifier", telephonyManager.getDeviceId());
        deviceInfoCollector.put("device_platform", Build.MANUFACTURER + " " + Build.MODEL);
        deviceInfoCollector.end();
        // The report is posted with a MoveDataCountCallback holding this activity, so the reply
        // can reach moveDataNum.
        ApiClient.getInstance(this).postDeviceInfo(deviceInfoCollector.toString(), new MoveDataCountCallback(this));

        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        socialService.getConfig().closeToast();

        socialService.setShareMedia(ShareMediaFactory.getInstance().createWeixinContent(shareText));
        socialService.setShareMedia(ShareMediaFactory.getInstance().createCircleContent(shareText));

        socialService.setShareMedia(ShareMediaFactory.getInstance().createQQContent(shareText));
        socialService.setShareMedia(ShareMediaFactory.getInstance().createQZoneContent(shareText));

        socialService.setShareMedia(ShareMediaFactory.getInstance().createSinaContent(shareText));
        socialService.setShareMedia(ShareMediaFactory.getInstance().createTencentContent(shareText));

        // All six media are set first, and then four platforms are removed from the share config.
        socialService.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the share platforms to WEIXIN, QQ and SMS each time the screen comes back.
        socialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS);
        MobclickAgent.onResume(this);
    }

    /**
     * As an instance field initializer it is set during construction, so it already holds the text
     * when onCreate reads it, even though it is declared last.
     */
    String shareText = "推荐您使用喵喵手机数据迁移专家，帮你在iOS和Android平台的手机数据快速迁移。喵喵手机数据迁移专家下载：http://www.app.example";

}
