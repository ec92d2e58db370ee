/*
 * Static entry point that stores the application context and the two keys in AppEnv, checks the
 * stored upload data level, and then starts ProbeManager. Init fails whenever the stored level
 * equals UPLOAD_DATA_NONE, so setUploadDataLevel has to store another level first.
 * handlePackageEvent turns package intents into command intents for UrlUtil.dispatch. The tracking
 * and collection switches only set static flags in AppEnv.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.probe.ProbeManager;

import com.ralnorio.common.base.AppConstants;
import com.ralnorio.common.base.AppEnv;
import com.ralnorio.common.base.ConfigStore;
import com.ralnorio.common.device.UrlUtil;
import com.ralnorio.common.device.DeviceInfo;
import com.ralnorio.common.device.report.EventReporter;

public class MpSdk {
    public final static int UPLOAD_DATA_ALL = 1;
    public final static int UPLOAD_DATA_DEVICE = 2;
    public final static int UPLOAD_DATA_NONE = 3;
    public static boolean sdkReady = false;

    public static boolean testMode = false;
    public static void setTrackingEnabled(boolean enabled) {
        AppEnv.trackingSwitch = enabled ? AppConstants.SWITCH_ON : AppConstants.SWITCH_OFF;
    }

    public static void init(Context context, String str, String str2) {
        initWithCallback(context, str, str2, null);
    }

    public static void initWithCallback(Context context, String str, String str2, InitCallback2 initCallback) {
        // Any Exception or Error thrown inside is caught and dropped, and in that case the
        // callback receives no call.
        try {
            if (context == null) {
                if (initCallback != null) {
                    initCallback.onInitFail("bralavo SDK init: The params can't be null!");
                }
                return;
            }
            // Only the application context is stored, not the passed context.
            Context applicationContext = context.getApplicationContext();
            AppEnv.getInstance().setContext(applicationContext);
            AppEnv.getInstance().init(applicationContext, str, str2);
            // This check runs after AppEnv.init, so the environment is already set up even when
            // init reports failure here.
            if (ConfigStore.getInstance(applicationContext).getUploadDataLevel() == UPLOAD_DATA_NONE) {
                Log.e("Bralavo", "Upload data level is none, must called 'setUploadDataLevel' to set the level!");
                if (initCallback != null) {
                    initCallback.onInitFail("Upload data level is none, must called 'setUploadDataLevel' to set the level!");
                }
                return;
            }
            // Success is reported before ProbeManager starts, so an error in start does not reach
            // the callback.
            if (initCallback != null) {
                initCallback.onInitSuccess();
            }
            ProbeManager.getInstance().start(applicationContext);
        } catch (Exception e) {
        } catch (Error e2) {
        }
    }

    private static void refreshPackageState(Context context) {
        UrlUtil.dispatch(context, null, null);
    }

    public static void handlePackageEvent(Context context, Intent intent) {
        try {
            // An intent with no data URI makes getData() return null, which throws and ends in the
            // catch, so such intents are ignored.
            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
            refreshPackageState(context);
            // Despite the double negation, the branch runs only when the part is non-empty and the
            // action equals PACKAGE_ACTION. For example, that action with part "x.y" dispatches
            // CMD PACKAGE_COMMAND with PKG "x.y".
            if (!(TextUtils.isEmpty(schemeSpecificPart) || !AppConstants.PackageEvents.PACKAGE_ACTION.equals(intent.getAction()))) {
                Intent intent2 = new Intent();
                intent2.putExtra("CMD", AppConstants.PackageEvents.PACKAGE_COMMAND);
                intent2.putExtra("PKG", schemeSpecificPart);
                UrlUtil.dispatch(context, AppConstants.PackageEvents.PACKAGE_COMMAND, intent2);
            }
            // Runs only for FOREIGN_PACKAGE_ACTION naming a package other than this app's own.
            if (AppConstants.PackageEvents.FOREIGN_PACKAGE_ACTION.equals(intent.getAction()) && !TextUtils.isEmpty(schemeSpecificPart) && !schemeSpecificPart.equals(context.getPackageName())) {
                Intent intent3 = new Intent();
                intent3.putExtra("CMD", AppConstants.PackageEvents.FOREIGN_PACKAGE_COMMAND);
                intent3.putExtra("PKG", schemeSpecificPart);
                UrlUtil.dispatch(context, AppConstants.PackageEvents.FOREIGN_PACKAGE_COMMAND, intent3);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
            // OutOfMemoryError is caught before the general Throwable clause so that it can
            // request a collection; other throwables are dropped.
            System.gc();
        } catch (Throwable e3) {
        }
    }

    public static int getUploadDataLevel(Context context) {
        return ConfigStore.getInstance(context).getUploadDataLevel();
    }

    public static void setCollectionEnabled(boolean enabled) {
        AppEnv.collectionSwitch = enabled ? AppConstants.SWITCH_ON : AppConstants.SWITCH_OFF;
    }

    public static void setUploadDataLevel(Context context, int level) {
        if (context == null) {
            Log.e("bralavo", "setUploadDataLevel: context should not be null");
            return;
        }
        // The level is stored before the switch checks it, so an out-of-range value is still
        // stored even though the default branch only logs.
        ConfigStore.getInstance(context).setUploadDataLevel(level);
        // Each valid level reports the same event id with a type code and the device country: ALL
        // sends type=0, DEVICE sends type=2 and NONE sends type=1.
        switch (level) {
            case UPLOAD_DATA_ALL:
                EventReporter.report(1004710, "type=0&msg=" + DeviceInfo.getCountry(context));
                return;
            case UPLOAD_DATA_DEVICE:
                EventReporter.report(1004710, "type=2&msg=" + DeviceInfo.getCountry(context));
                return;
            case UPLOAD_DATA_NONE:
                EventReporter.report(1004710, "type=1&msg=" + DeviceInfo.getCountry(context));
                return;
            default:
                Log.e("Bralavo", "level must be  (SDK.UPLOAD_DATA_ALL|UPLOAD_DATA_DEVICE|UPLOAD_DATA_NONE)");
                return;
        }
    }

    public static String getVersion() {
        return "MP_4.2.3";
    }

    /**
     * @param context
     * @param appID
     * @param APP_KEY
     */
    public static void loadAd(Activity context, String appID, String APP_KEY) {
        // Delegates entirely to ConfigStore; unlike init, this method neither checks for a null
        // context nor catches errors.
        ConfigStore.getInstance(context).loadAd(context,appID,APP_KEY);
    }
}
