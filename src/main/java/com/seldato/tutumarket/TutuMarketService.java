/*
 * Runs as a started, unbound background service that checks the market app's own update status. A
 * check runs on demand through ACTION_CHECK_UPDATE, and on time ticks at most once per five hours.
 * onCreate connects it to the download service, the time sync listener, the ad config API and
 * UpdateStateManager, and registers it on the default EventBus; onDestroy removes the listener and
 * the bus registration. Each check goes through AdConfigApi.checkUpdate, and handleUpdateResponse
 * parses the result, caches it in preferences, posts it as a TutuUpdateBean and, for a non-zero
 * state, raises a notification. UpdateEvent posts with the force state lead to an app-update
 * notification and, if the preference allows, an automatic download.
 */
package com.seldato.tutumarket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.seldato.android.storage.prefs.PreferenceHelper;
import com.seldato.android.time.sync.TimeSyncManager;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.TutuDownloadService;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.model.TutuApplication;
import com.seldato.tutu.net.config.AdConfigApi;
import com.seldato.tutu.net.config.ConfigCallback;
import com.seldato.tutumarket.service.TutuUpdateBean;
import com.seldato.tutumarket.service.UpdateEvent;
import com.seldato.tutumarket.service.UpdateNotifier;
import com.seldato.tutumarket.service.UpdateStateManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TutuMarketService extends Service implements TimeSyncManager.TimeSyncListener {
	public static final String ACTION_CHECK_UPDATE = "com.torbetra.market.CHECK_UPDATE";

	/**
	 * update_state values read from the server response; only STATE_NO_UPDATE suppresses the
	 * self-update notification, and STATE_FORCE_UPDATE is also compared against
	 * UpdateEvent.status.
	 */
	public static final int STATE_NO_UPDATE = 0;
	public static final int STATE_OPTIONAL_UPDATE = 1;
	public static final int STATE_FORCE_UPDATE = 2;

	private ApkStatusChecker appConfig;
	private TutuApplication tutuApplication;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * start market service
	 */
	public static void start(Context context) {
		context.startService(new Intent(context, TutuMarketService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Start download service
		TutuDownloadService.launch(getApplicationContext());

		// The listener is added before start() is called on the sync manager, so this service is
		// already registered when the manager starts.
		TimeSyncManager.getInstance().addListener(this);
		AdConfigApi.getInstance().init(getApplicationContext());
		TimeSyncManager.getInstance().start();

		// The cast assumes the application object is a TutuApplication; any other application
		// class throws a ClassCastException here.
		tutuApplication = (TutuApplication) getApplication();
		appConfig = tutuApplication.getMarketHelper();

		// UpdateStateManager is initialised before this service registers on the bus, so
		// onTaskFinished can only run after this init.
		UpdateStateManager.getInstance().init(appConfig);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TimeSyncManager.getInstance().removeListener(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, so the action is read only when an intent
		// is present; any other action falls through without a check.
		if(intent != null) {
			if(StringUtils.isEquals(intent.getAction(),ACTION_CHECK_UPDATE)){
				checkUpdate();
			}
		}
		return super.onStartCommand(intent,flags,startId);
	}

	@Override
	public void onTimeTick(long previous,long now) {
		long lastCheckTime = PreferenceHelper.getLong(getApplicationContext(), "last_check_update_time",0);
		//per five hours check update
		if ((now - lastCheckTime) > 18000000L){
			// The time is stored before the check runs, so even a failed check waits another five
			// hours before the next tick-triggered attempt.
			PreferenceHelper.putLong(getApplicationContext(), "last_check_update_time",now);
			UpdateStateManager.getInstance().refresh();
			checkUpdate();
		}
	}

	void checkUpdate(){
		AdConfigApi.getInstance().checkUpdate(new ConfigCallback() {
            @Override
            public void onResult(int code, String message, JSONObject result) {
                // Only code 1 counts as success; any other code shows the message as a toast and
                // posts a bare TutuUpdateBean, so bus subscribers still get a result.
                if(code == 1){
                    handleUpdateResponse(result);
                }else{
                	ToastHelper.getInstance().showText(getBaseContext(),message);
                    EventBus.getDefault().post(new TutuUpdateBean());
                }
            }
        });
	}

	void handleUpdateResponse(JSONObject response){
		TutuUpdateBean update = new TutuUpdateBean();
		// With a null response the bean keeps whatever values its constructor gives, and those are
		// what gets cached and posted.
		if(response != null){
			update.updateState = response.optInt("update_state");
			update.url = response.optString("url");
			update.fileSize = response.optString("fileSize");
			update.version = response.optString("version");
			update.newFunction = response.optString("newFunction");
			update.versionCode = response.optInt("version_code");
		}
		//cache version code
		PreferenceHelper.putInt(getApplicationContext(), "tutu_top_version",update.versionCode);
		PreferenceHelper.putString(getApplicationContext(), "tutu_top_versionname", StringUtils.isEmpty(update.version) ? "" : update.version);
		
		EventBus.getDefault().post(update);
		
		// Optional (1), forced (2) and any other non-zero state all raise the self-update
		// notification.
		if(update.updateState != STATE_NO_UPDATE ){
			UpdateNotifier.getInstance().notifySelfUpdate(update);
		}
	}

	/**
	 * Starts the service with ACTION_CHECK_UPDATE so onStartCommand runs a check at once instead
	 * of waiting for the five-hour tick.
	 */
	public static void startCheckUpdate (Context context){
		Intent intent = new Intent(context,TutuMarketService.class);
		intent.setAction(ACTION_CHECK_UPDATE);
		context.startService(intent);
	}

	/**
	 * check update result receiver
	 */
	@Subscribe
	public void onTaskFinished(UpdateEvent event) {
		// Only events carrying STATE_FORCE_UPDATE are acted on; other statuses are ignored.
		if (event.status == STATE_FORCE_UPDATE) {
			List<ApkInfoBean> updates = UpdateStateManager.getInstance().updatableApps;
			if (updates.size() > 0) {
				UpdateNotifier.getInstance().notifyAppUpdates(updates.size());
			}

			// update apk if necessary
			if (PreferenceHelper.getInt(getApplicationContext(),
					"auto_download_install_update", 0)
					== 1) {
				TutuDownloadService.launch(getBaseContext());
				DownloadManager.startAutoDownload(getBaseContext(), true, false);
			}
		}
	}
}
