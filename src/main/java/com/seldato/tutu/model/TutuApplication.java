/*
 * Runs process-wide startup for the market app. onCreate does a one-time shortcut setup guarded by
 * a preference flag, initializes the ad, sharing, analytics and config singletons, starts the
 * market and download services, and records whether the screen is large. It then builds the
 * ApkStatusChecker that serves as the ApplicationHelper, registers it with the market receiver and
 * the service registry, sets up the crash handler and submits stored crash logs. Of the
 * TutuCallbacks methods, only the crash-submission result does anything, which is to log.
 */
package com.seldato.tutu.model;

import android.content.res.Configuration;

import com.appnext.base.Appnext;
import com.cloudtech.ads.core.CTService;
import com.diggds.adapi.DGAdApi;
import com.seldato.android.activity.base.ApplicationHelper;
import com.seldato.android.activity.base.FengApplication;
import com.seldato.android.log.LogHelper;
import com.seldato.android.data.prefs.PreferenceHelper;
import com.seldato.android.util.AppUtils;
import com.seldato.droid.tutu.R;
import com.seldato.launcher.common.LauncherHelper;
import com.seldato.tutu.crash.core.CrashHandler;
import com.seldato.tutu.crash.core.CrashLog;
import com.seldato.tutu.db.CrashLogDao;
import com.seldato.tutu.callback.TutuCallbacks;
import com.seldato.tutu.ad.config.AdConfigApi;
import com.seldato.tutu.report.CrashReporter;
import com.seldato.tutu.market.download.TutuDownloadService;
import com.seldato.tutumarket.MainActivity;
import com.seldato.tutumarket.TutuMarketReceiver;
import com.seldato.tutumarket.TutuMarketService;
import com.seldato.tutumarket.service.ServiceRegistry;
import com.flurry.android.FlurryAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.List;

import org.xutils.x;

public class TutuApplication extends FengApplication implements TutuCallbacks {

	/**
	 * Created in onCreate and returned by getApplicationHelper, so it is null until onCreate runs.
	 * The same instance is the listener added to the receiver and the registry.
	 */
	private ApkStatusChecker marketHelper;
	/**
	 * Static so isLargeScreen can be read without an instance. It stays false until onCreate
	 * computes it.
	 */
	private static boolean largeScreen;
	private CrashReporter crashReporter;
	
	@Override
	public ApplicationHelper getApplicationHelper() {
		return getMarketHelper();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The flag is set only after the shortcut call returns, so this block runs on first launch
		// and again only if that preference is lost or an earlier attempt threw before setting it.
		if(!PreferenceHelper.getBoolean(getApplicationContext(), "create_shortcut", false)) {
			LauncherHelper.update(getApplicationContext(), 0);
			AppUtils.createShortcut(getApplicationContext(), MainActivity.class, getString(R.string.app_name), R.drawable.ic_launcher);
			PreferenceHelper.putBoolean(getApplicationContext(), "create_shortcut", true);
		}

        Appnext.init(getApplicationContext());

        DGAdApi.init(getApplicationContext(), "YOUR_DG_APP_ID", "YOUR_DG_SLOT_ID");
		CTService.init(getApplicationContext(), "YOUR_CT_SLOT_ID");
		x.Ext.init(this);
		
		//UM execute the socialize operation
        UMShareAPI.init(getApplicationContext(),"YOUR_UMENG_APP_KEY");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");
		UMShareConfig config = new UMShareConfig();
		Config.DEBUG = false;
		config.isNeedAuthOnGetUserInfo(true);
		config.isOpenShareEditActivity(false);
		UMShareAPI.get(getApplicationContext()).setShareConfig(config);

        UserManager.getInstance().init(getBaseContext());
		
        //start service
        TutuMarketService.start(getApplicationContext());
        
        //start download
        TutuDownloadService.launch(getBaseContext());
		
		// Masks out the size bits of screenLayout. A device reporting SCREENLAYOUT_SIZE_XLARGE
		// gives true, while NORMAL or SMALL give false.
		int screenSize = getResources().getConfiguration().screenLayout &
	            Configuration.SCREENLAYOUT_SIZE_MASK;
	    largeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
	            || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);

        // AppConfig is initialized before the Flurry calls below because they read the version
        // name and user id from it.
        AdConfigApi.getInstance().init(getBaseContext());
		AppConfig.getInstance().init(getBaseContext());
		
		//Flurry analytics
		FlurryAgent.setVersionName(AppConfig.getInstance().getVersionName(getApplicationContext()));
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(getApplicationContext(), "YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(true);
        FlurryAgent.setUserId(AppConfig.getInstance().getUserId());
        
        // The checker is set disabled through setEnabled(false) before it is added as a listener
        // to the receiver and the registry.
        marketHelper = new ApkStatusChecker(this);
        marketHelper.setEnabled(false);

        TutuMarketReceiver.register(getApplicationContext());
        TutuMarketReceiver.addListener(marketHelper);
        ServiceRegistry.getInstance().addListener(marketHelper);
        // Listeners are added before start, so the checker is attached when the registry begins.
        ServiceRegistry.getInstance().start();

        CrashHandler.getInstance().init(this);

        // The reporter must exist before reportCrashLogs, which submits through it.
        crashReporter = new CrashReporter(this);
        reportCrashLogs();
	}
	
	public ApkStatusChecker getMarketHelper() {
		return this.marketHelper;
	}
	
	public static boolean isLargeScreen() {
		return largeScreen;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Reverses the receiver registration and listener added in onCreate.
		TutuMarketReceiver.unregister(getApplicationContext());
		TutuMarketReceiver.removeListener(marketHelper);
	}

    /**
     * Goes through every stored crash log, logs its content at debug level and submits it through
     * crashReporter, one submit per log, with "crash_log" as the third argument and empty strings
     * for the first and last.
     */
    void reportCrashLogs() {
        CrashLogDao dao = CrashLogDao.getInstance(getApplicationContext());
        for (CrashLog log : dao.getAll()) {
            LogHelper.debug(log.content);
            crashReporter.submit("", log.content, "crash_log", "");
        }
    }

	@Override
	public void onCrashLogSubmitted(boolean success, String message) {
		LogHelper.debug("提交错误是否成功:" + success + "  " + message);
	}

	/**
	 * This and the following callbacks are empty, so the application takes no action on package,
	 * update, request or file events.
	 */
	@Override
	public void onPackageResult(String packageName) {}

	@Override
	public void onUpdatesLoaded(List<UpdateInfo> updates, boolean hasNewUpdate, int ignoredApps) {}

	@Override
	public void onUpdatesEmpty() {}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestFinish() {}

	@Override
	public void onFileResult(String name, String className, String filePath) {}

	@Override
	public void onRequestFailed() {}

	@Override
	public void onRequestCancelled() {}

}
