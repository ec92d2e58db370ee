/*
 * Handles taps on an app's download button: a 500 ms debounce, a storage-permission prompt, then a
 * choice between launching the installed app, starting a new download, or acting on an existing
 * download task. For new downloads, non-VIP users go through VIPTipDialog, whose cancel path shows
 * a rewarded ad before the download; VIP users skip that dialog. When the bean has no download
 * address yet, requestDownload fetches one from the server and stores it on the bean before
 * queuing. Existing tasks are routed by their status through handleTask, which cancels, resumes,
 * installs or unzips. The activity and AppInstallManager are held weakly, so a click after either
 * has been collected does nothing.
 */
package com.torbetra.app.view.downloadview;

import app.common.bus.event.DownloadRequestEvent;
import app.common.bus.event.InstallRequestEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.ads.common.AbstractAdsListener;
import com.torbetra.app.ads.common.OpenAdLauncher;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppInfoBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.ui.dialog.VIPTipDialog;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.market.activity.TutuVipActivity;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.unzip.UnzipManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds either an appBean or a packageName, depending on which constructor was used; onClick tries
 * appBean first and falls back to packageName only when appBean is null.
 */
public class DownloadClickListener implements View.OnClickListener {
    /**
     * A click that arrives within 500 ms of the last accepted click is dropped; lastClickTime
     * belongs to this instance, so buttons with separate listeners debounce independently.
     */
    private static final int CLICK_INTERVAL_MS = 500;
    private long lastClickTime = 0;

    private String packageName;
    private CompositeDisposable requestHelper;
    /**
     * Weak references let the activity and the install manager be garbage collected while this
     * listener is still attached; once get() yields null, onClick returns early.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<AppInstallManager> appStateRef;

    /**
     * Package-private so VipLoginCallback can read it through VipTipListener.owner;
     * requestDownload writes the fetched address into it via setGetUrl.
     */
    ListAppBean appBean;

    public DownloadClickListener(Activity activity, AppInstallManager appState, String packageName) {
        activityRef = new WeakReference<>(activity);
        appStateRef = new WeakReference<>(appState);
        this.packageName = packageName;
    }

    public DownloadClickListener(Activity activity, AppInstallManager appState, ListAppBean appBean) {
        activityRef = new WeakReference<>(activity);
        appStateRef = new WeakReference<>(appState);
        this.appBean = appBean;
    }

    /**
     * Acts on an existing task according to its numeric status. getUrl is the key passed to
     * DownloadFacade's cancel and resume calls, and callers take it from the task, the bean or
     * packageName, depending on how the task was found. Statuses not listed do nothing.
     */
    private void handleTask(DownloadInfo task, Context context, AppInstallManager appState, String getUrl) {
        Log.e("TAG2234", "clickTask: " + task.getStatus());
        switch (task.getStatus()) {
            // Statuses 1 through 4 all cancel the download keyed by getUrl.
            case 1:
            case 4:
                DownloadFacade.getInstance().cancelDownload(getUrl);
                break;
            case 2:
            case 3:
                DownloadFacade.getInstance().cancelDownload(getUrl);
                break;
            case 5:
                // A file of type tpk goes to UnzipManager instead of being installed; every other
                // file type goes through the signature check below.
                if (StringUtils.isEqual(task.getFileType(), "tpk")) {
                    UnzipManager.getInstance().addTask(task);
                    break;
                }
                String savePath = task.getFileSavePath();
                // The saved file is installed only when AppUtils.isSignatureMatch accepts the
                // package and signature, and otherwise an InstallRequestEvent with -1 is posted.
                // If the file is no longer on disk, a DownloadRequestEvent for the task's URL is
                // posted instead of installing.
                if (AppUtils.isSignatureMatch(context, task.getPackageName(), task.getAppSign())) {
                    if (FileUtils.isFileExists(savePath)) {
                        AppUtils.installApk(context, savePath);
                    } else {
                        EventBus.getDefault().post(new DownloadRequestEvent(task.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new InstallRequestEvent(task.getPackageName(), -1));
                }
                break;
            case 6:
            case 7:
            case 10:
            case 11:
                // On Wi-Fi, or with no network at all, the download resumes without asking and
                // with true as the second argument. On mobile data it resumes with false only when
                // the saved download_using_data setting equals 1; otherwise the resume-network
                // dialog is shown.
                if (NetworkUtils.isWifiConnected(context) || !NetworkUtils.isNetworkConnected(context)) {
                    DownloadFacade.getInstance().resumeDownload(getUrl, true);
                    break;
                }
                boolean usingData = SystemShared.getValue(context, "download_using_data", 0) == 1;
                if (!usingData) {
                    TutuDialogActivity.showResumeNetWorkDialog(context, getUrl);
                    break;
                }
                DownloadFacade.getInstance().resumeDownload(getUrl, false);

                break;
            case 13:
            case 14:
            case 15:
                // Statuses 13 to 15 abort an unzip keyed by the task's download URL; status 16
                // queues the task for unzipping again.
                UnzipManager.getInstance().abortUnzip(task.getDownloadUrl());
                break;
            case 16:
                UnzipManager.getInstance().addTask(task);
                break;
            case 17:

                // Same install-or-redownload logic as status 5, but it uses getApkFilePath rather
                // than getFileSavePath.
                if (AppUtils.isSignatureMatch(context, task.getPackageName(), task.getAppSign())) {
                    Log.e("TAG1", "clickTask: " + task.getApkFilePath());
                    if (FileUtils.isFileExists(task.getApkFilePath())) {
                        AppUtils.installApk(context, task.getApkFilePath());
                    } else {
                        EventBus.getDefault().post(new DownloadRequestEvent(task.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new InstallRequestEvent(task.getPackageName(), -1));
                }
                break;
            default:
                break;
        }
    }


    /**
     * When needLogin is true the download request goes out at once. When it is false, a rewarded
     * ad is shown first and requestDownload runs from onAdDismissed, so the request depends on the
     * ad SDK calling that method.
     */
    private void checkLoginThenDownload(Activity activity, boolean needLogin) {
        if (needLogin) {
            requestDownload(activity);
        } else {
            OpenAdLauncher.requireAdSdk().showRewardedAd(activity, new AbstractAdsListener() {
                @Override
                public void onAdDismissed() {
                    requestDownload(activity);
                }
            });
        }
    }

    /**
     * On API 30 (Android R) and above, when all-files access is missing, shows a dialog whose
     * confirm button opens the system settings page for this package. The dialog does not block:
     * onClick carries on with the download logic whether or not access is granted. Below API 30
     * nothing happens.
     */
    private void checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.help));
                builder.setMessage(R.string.download_permission);
                builder.setNegativeButton(activity.getString(R.string.nav_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(activity.getString(R.string.nav_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                });
                // Back presses and outside taps can't dismiss the dialog, so only one of its two
                // buttons closes it.
                builder.setCancelable(false);
                builder.show();
            }
        }

    }

    /**
     * Asks the server for appBean's download address, stores it on the bean, then queues the
     * download. On mobile data, unless the data setting is 1, the add-network dialog is shown
     * instead. An empty address is stored and queued as well: the store sends it later on the
     * download push socket. A failed response shows the server message as a toast.
     */
    private void requestDownload(Activity activity) {
        // requestHelper is passed as the disposable container for this call. onClick creates it
        // before every path that reaches this method.
        TutuApiClient.getInstance().requestApk(appBean.getAppId(), appBean.getVersionCode(), DeviceInfo.getInstance().getDeviceId(), requestHelper, new JsonCallback() {
            @Override
            public void onResponse(int rc, JSONObject response, String message) {
                // Success means rc 1 with a non-null body. optString returns an empty string when
                // file_path is absent, so downloadUrl is never null.
                if (rc == 1 && response != null) {
                    //提前判断获取到的下载地址是否为空
                    String downloadUrl = response.optString("file_path");
                    if (downloadUrl.isEmpty()) {
                        appBean.setGetUrl(response.optString("file_path"));

                        //判断网络连接类型，非wifi状态弹窗提示
                        if (!NetworkUtils.isWifiConnected(activity) && NetworkUtils.isNetworkConnected(activity)) {
                            //判断是否开启非wifi状态下自动下载
                            boolean usingData = SystemShared.getValue(activity, "download_using_data", 0) == 1;
                            if (!usingData) { //没开启了自动下载才弹窗确认
                                TutuDialogActivity.showAddNetWorkDialog(activity, appBean);
                                return;
                            }
                        }
                        Log.e("MyWebSocketClient", "startDownload: " + appBean.getAppId());

                        //加入到下载队列中
                        DownloadFacade.getInstance().download(appBean, true);
                    } else {
                        // In either branch the bean's getUrl is set before DownloadFacade.download
                        // or the add-network dialog receives the bean.
                        appBean.setGetUrl(response.optString("file_path"));
                        if (!NetworkUtils.isWifiConnected(activity) && NetworkUtils.isNetworkConnected(activity)) {
                            boolean usingData = SystemShared.getValue(activity, "download_using_data", 0) == 1;
                            if (!usingData) {
                                TutuDialogActivity.showAddNetWorkDialog(activity, appBean);
                                return;
                            }
                        }

                        DownloadFacade.getInstance().download(appBean, true);
                    }
                } else {
                    ToastUtil.getInstance().show(NetClient.getInstance().getContext(), message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For example, with clicks at 1000, 1400 and 1600 ms, the second is dropped (400 < 500)
        // and the third passes (600 ≥ 500). lastClickTime is updated before the activity check.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return; // 距离上一次点击不足500ms，直接丢弃
        }
        lastClickTime = now;

        Activity activity = activityRef.get();
        if (activity == null) return;
        // This only prompts; the click is handled below whatever the permission state.
        checkStoragePermission(activity);

        if (v instanceof GameGachaDownloadView) {
            MobclickAgent.onEvent(activity, "TutuApp_Android_Gacha_Download"); // Gacha下载按钮点击数
        }


        AppInstallManager appState = appStateRef.get();
        // activity was already checked above; this return covers a collected AppInstallManager.
        if (activity == null || appState == null) return;
        if (appBean != null) {

            // When getAppStatus returns 1 for the bean's package, signatures and version, the app
            // is launched instead of downloaded.
            if (appState.getAppStatus(appBean.getPackageName(), appBean.getOfficialSign(), appBean.getAppSignature(), appBean.getVersionCode()) == 1) {
                AppUtils.launchApp(activity, appBean.getPackageName());
            } else {
                // With an empty getUrl, an existing task is looked up by app id, and a new
                // download first needs requestDownload to fetch the address. Otherwise the lookup
                // uses that URL, and a new download can start at once.
                if (appBean.getGetUrl().isEmpty()) {

                    if (requestHelper == null) requestHelper = new CompositeDisposable();

                    //首先判断这个应用的下载任务是否存在
                    DownloadInfo downloadInfo = DownloadFacade.getInstance().findByAppId(appBean.getAppId());

                    if (downloadInfo == null) {
                        // VIP users, read from the isVip shared setting, skip the tip dialog and
                        // request straight away. Others get VIPTipDialog: confirm opens the VIP
                        // page after a login check, and cancel shows a rewarded ad before
                        // requesting.
                        if (SystemShared.getValue(activity, "isVip", false)) {
                            checkLoginThenDownload(activity, true);
                        } else {
                            VIPTipDialog tipDialog = VIPTipDialog.newInstance(new VIPTipDialog.TipDialogListener() {
                                @Override
                                public void confirm() {
                                    if (isLoggedIn(activity)) {
                                        Intent intent = new Intent(activity, TutuVipActivity.class);
                                        activity.startActivity(intent);
                                    }
                                }

                                @Override
                                public void cancel() {
                                    checkLoginThenDownload(activity, false);
                                }
                            });

                            // The activity must be an AppCompatActivity here; any other Activity
                            // makes this cast throw ClassCastException.
                            tipDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "123123");
                        }
                    } else {

                        // The task's own download URL serves as the cancel and resume key, because
                        // the bean carries no URL on this path.
                        handleTask(downloadInfo, activity, appState, downloadInfo.getDownloadUrl());
                    }


                } else {
                    DownloadInfo downloadInfo = DownloadFacade.getInstance().findByUrl(appBean.getGetUrl());

                    if (downloadInfo == null) {
                        if (SystemShared.getValue(activity, "isVip", false)) {

                            //判断网络连接类型，非wifi状态弹窗提示
                            if (NetworkUtils.isWifiConnected(activity) || !NetworkUtils.isNetworkConnected(activity)) {
                                DownloadFacade.getInstance().download(appBean, true);
                            } else {
                                //判断是否开启非wifi状态下自动下载
                                boolean usingData = SystemShared.getValue(activity, "download_using_data", 0) == 1;
                                if (!usingData) { //没开启了自动下载才弹窗确认
                                    TutuDialogActivity.showAddNetWorkDialog(activity, appBean);
                                } else {
                                    //开启了自动下载直接下载
                                    DownloadFacade.getInstance().download(appBean, true);
                                }
                            }

                        } else {


                            // Unlike the inline listener above, VipTipListener's cancel path
                            // queues the download directly through VipLoginCallback once the ad
                            // closes, because the URL is already known.
                            VIPTipDialog tipDialog = VIPTipDialog.newInstance(new VipTipListener(this, activity));

                            tipDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "123123");
                        }
                    } else {
                        handleTask(downloadInfo, activity, appState, appBean.getGetUrl());
                    }
                }
            }
        } else if (!StringUtils.isEmpty(packageName)) { //出现没有图标情况直接通过packagename查询

            // The lookup passes packageName as the URL key; if no task matches, the click does
            // nothing.
            DownloadInfo downloadInfo = DownloadFacade.getInstance().findByUrl(packageName);


            if (downloadInfo != null) {
                // Uses the task's package, signature and version, since no bean exists on this
                // path.
                if (appState.getAppStatus(downloadInfo.getPackageName(), downloadInfo.getOfficialSign(), downloadInfo.getAppSign(), downloadInfo.getVersionCode()) == 1) {
                    AppUtils.launchApp(activity, downloadInfo.getPackageName());
                } else {
                    handleTask(downloadInfo, activity, appState, packageName);
                }
            }
        }
    }


    /**
     * When the user is not logged in, opens the user screen and returns false. Package-private so
     * VipTipListener can reuse it.
     */
    boolean isLoggedIn(Activity activity) {
        if (!AccountManager.getInstance().isLogin()) {
            TutuUserActivity.startUserActivity(activity);
            return false;
        }
        return true;

    }
}
