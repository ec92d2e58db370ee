package com.torbetra.app;

import android.content.Context;

import com.torbetra.app.ads.common.AdSdkConfig;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ads.common.OpenAdLauncher;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.crash.CrashHandler;
import com.torbetra.app.crash.LogEntry;
import com.torbetra.app.db.CrashDatabase;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.sevrec.TutuMarketReceiver;
import com.torbetra.market.update.UpdateManager;
import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.net.JsonCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The application of the main version: starts what the rest of the code leaves to it (crash capture
 * and the report of the crashes stored in the last run, the push registration, the installed-app
 * scan, the update records, the ad SDK, the download service and the package and network receiver).
 */
public class TutuApplication extends WelvelorApplication {

    private static TutuApplication instance;

    private AppInstallManager tutuModel;

    public static TutuApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public AppInstallManager getTutuModel() {
        return tutuModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        reportCrashes();
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                TutuApiClient.getInstance().recordPushDevice(deviceToken, new JsonCallback());
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        tutuModel = new AppInstallManager(this);
        tutuModel.startScan(false, Boolean.FALSE);
        UpdateManager.getInstance().init(tutuModel);
        OpenAdLauncher.initSdk(AdSdkConfig.getInstance(this, "AD_APP_ID", "AD_APP_KEY"));
        DownloadFacade.getInstance().init(this);
        TutuMarketReceiver.register(this);
    }

    /** Sends each crash that CrashHandler stored before the last run ended to the store as a crash report. */
    private void reportCrashes() {
        for (LogEntry crash : CrashDatabase.getInstance(this).getCrashes()) {
            TutuApiClient.getInstance().saveCrashFeedback(crash.message, new CompositeDisposable(), new JsonCallback());
        }
    }
}
