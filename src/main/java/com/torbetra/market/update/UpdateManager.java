/*
 * Keeps a single app-wide view of which installed apps have updates and drives the check that
 * finds them. init must run first: it sets the host AppInstallManager, opens the shared xUtils
 * database and loads the installed-app snapshot (UpdateRecord rows) into savedApps. When the host
 * reports its app list through onBindApps, needsUpdateCheck compares it with that snapshot. If a
 * check is needed, uploadAppList sends package, version and signature to ArrayPresenter, which is
 * built with this object as its ContentListView. The view callbacks set state, fill updateList,
 * persist it as UpdateRecordBean rows and post PackageCheckUpdateEvent; removeApp prunes an
 * uninstalled package from all three stores.
 */
package com.torbetra.market.update;

import app.common.bus.event.DownloadRequestEvent;
import app.common.bus.event.InstallRequestEvent;
import common.event.bus.notify.NotifyDataChangedEvent;
import app.common.bus.event.PackageCheckUpdateEvent;

import android.content.Context;

import com.welvelor.android.activity.base.InstalledAppSource;
import com.welvelor.android.device.AppInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.InstallAppHelper;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.presenter.ArrayPresenter;
import com.torbetra.app.view2.ContentListView;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.unzip.UnzipManager;
import com.torbetra.market.notify.NotificationHelper;
import com.torbetra.market.update.bean.UpdateRecordBean;
import com.torbetra.market.update.model.UpdateRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UpdateManager implements ContentListView,
        InstalledAppSource.AppListener<InstallAppHelper>{

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile UpdateManager instance;
    // 0: idle, 1: checking, 2: done, 3: failed
    private int state = 0;
    /**
     * Number of apps with an update. It is set from updateList after a check, from the stored
     * UpdateRecordBean rows otherwise, and decremented on removal.
     */
    private int updateCount = 0;
    private ArrayPresenter netRequest;
    /**
     * Filled only by bindContentList; subscribers of PackageCheckUpdateEvent receive this same
     * list object.
     */
    public List<ListUpdateHelper> updateList = new ArrayList<ListUpdateHelper>();
    private AppInstallManager host;
    /**
     * Snapshot of installed apps from the last upload, mirrored in the UpdateRecord table and
     * compared by package and signature.
     */
    private List<UpdateRecord> savedApps = new ArrayList<>();
    /**
     * One database configuration shared by the snapshot table and the update-list table.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db")
            .setDbVersion(5);
    private DbManager db;
    private Object lock = new Object();
    /**
     * host and db stay null until init, which must be called before any listener callback or
     * public method that uses them.
     */
    private UpdateManager(){
        AppInstallManager.addListener(this);
        netRequest = new ArrayPresenter(this);
    }
    /**
     * Applies one action to an existing download according to its status code; codes not listed
     * here do nothing. Called from bindContentList for auto-updates on Wi-Fi.
     */
    private void handleDownloadStatus(DownloadInfo downloadInfo, Context context, AppInstallManager mModel, final String gameUrl) {
        switch (downloadInfo.getStatus()) {
            case 1:
            case 2:
            case 3:
            // Statuses 1 to 4 cancel the download at gameUrl.
            case 4: {
                DownloadFacade.getInstance().cancelDownload(gameUrl);
                break;
            }
            case 5: {
                // A tpk file is queued for unzipping; any other file is treated as an apk.
                if (StringUtils.isEqual(downloadInfo.getFileType(),"tpk")){
                    UnzipManager.getInstance().addTask(downloadInfo);
                }else {
                    String apkfilePath = downloadInfo.getFileSavePath();
                    String currentSign = downloadInfo.getAppSign();
                    // Installs only when the downloaded signature matches the installed package. A
                    // missing file re-requests the download, and a mismatch posts an
                    // InstallRequestEvent.
                    if (AppUtils.isSignatureMatch(context, downloadInfo.getPackageName(), currentSign)) {
                        if (FileUtils.exists(apkfilePath)) {
                            AppUtils.installApk(context, apkfilePath);
                        } else {
                            EventBus.getDefault().post(new DownloadRequestEvent(downloadInfo.getDownloadUrl()));
                        }
                    } else {
                        EventBus.getDefault().post(new InstallRequestEvent(downloadInfo.getPackageName(),downloadInfo.getVersionCode()));
                    }
                }
                break;
            }
            case 6:
            case 7:
            case 10:
            case 11: {
                // On mobile data without Wi-Fi, the download resumes silently only if the URL is
                // already waiting or the download_using_data preference is 1; otherwise a dialog
                // asks the user.
                if (!NetworkUtils.isWifiConnected(context) && NetworkUtils.isMobileConnected(context)) {
                    if (DownloadFacade.getInstance().isWaitingUrl(gameUrl)
                            || SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                        DownloadFacade.getInstance().resumeDownload(gameUrl, false);
                    } else {
                        TutuDialogActivity.showResumeNetWorkDialog(context, gameUrl);
                    }
                } else {
                    /** 重新下载 **/
                    DownloadFacade.getInstance().resumeDownload(gameUrl, true);
                }
                break;
            }

            // Statuses 13 to 15 abort the unzip task for this URL, and status 16 queues it again.
            case 13:
            case 14:
            case 15:{
                UnzipManager.getInstance().abortUnzip(downloadInfo.getDownloadUrl());
                break;
            }
            case 16:{
                UnzipManager.getInstance().addTask(downloadInfo);
                break;
            }
            case 17:{
                // Same signature check as status 5, but it uses the apk path instead of the saved
                // file path.
                String currentSign = downloadInfo.getAppSign();
                if (AppUtils.isSignatureMatch(context, downloadInfo.getPackageName(), currentSign)) {
                    if (FileUtils.exists(downloadInfo.getApkFilePath())) {
                        AppUtils.installApk(context, downloadInfo.getApkFilePath());
                    } else {
                        EventBus.getDefault().post(new DownloadRequestEvent(downloadInfo.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new InstallRequestEvent(downloadInfo.getPackageName(),downloadInfo.getVersionCode()));
                }
                break;
            }
        }
    }

    /**
     * Returns the first snapshot record whose package and signature both equal the installed
     * app's. Version codes play no part, so a version change alone still finds a match.
     */
    private UpdateRecord findMatchingUpdate(InstallAppHelper installed) {
        for (UpdateRecord update : savedApps) {
            if (StringUtils.isEqual(update.getPackageName(), installed.packageName)
                    && StringUtils.isEqual(update.getAppSignatureMd5(), installed.signature)) {
                return update;
            }
        }
        return null;
    }

    public static UpdateManager getInstance(){
        // The unsynchronized test skips the lock once the instance exists, and the second test
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when more than 5 hours have passed since the last recorded check (5*60*60*1000
     * = 18,000,000 ms), when the app count differs from the snapshot, or when any app other than
     * com.seldato.droid.tutu has no snapshot entry with the same package and signature. Version codes
     * are not compared.
     */
    private boolean needsUpdateCheck(List<InstallAppHelper> data) {
        boolean updateRequired = false;
        // Guards against a null list left by a failed database read.
        if (savedApps == null){
            savedApps = new ArrayList<>();
        }
        // The stamp is written only when this branch fires, so the five-hour window restarts from
        // the last check it triggered. Math.abs also makes a clock set back by more than the
        // window trigger a check.
        long checkState = SystemShared.getLongValue(getContext(), "check_update_interval", 0L);
        long curTime = System.currentTimeMillis();
        if (Math.abs((curTime - checkState)) > (5*60*60*1000)){
            SystemShared.saveValue(host.getApplication(), "check_update_interval", curTime);
            return true;
        }
        // A size difference catches both added and removed apps without matching each entry.
        if (data.size() != savedApps.size()){
            return true;
        }
        // Keeps scanning after a miss, although the first miss already settles the result.
        for (InstallAppHelper installed : data) {
            if (!StringUtils.isEqual("com.seldato.droid.tutu", installed.packageName)) {
                if (findMatchingUpdate(installed) == null) {
                    updateRequired = true;
                }
            }
        }
        return updateRequired;
    }
    /**
     * Drops the first snapshot record with this package from memory, then deletes every stored row
     * with that package name. A DbException is ignored after the in-memory removal has already
     * happened.
     */
    private void removeUpdateBean(String packageName){
        if (savedApps == null) {
            return;
        }
        UpdateRecord findBean = null;
        for (UpdateRecord item : savedApps) {
            if (StringUtils.isEqual(packageName,item.getPackageName())){
                findBean = item;
                break;
            }

        }
        if (findBean != null){
            try {
                savedApps.remove(findBean);
                WhereBuilder builder = WhereBuilder.b();
                builder.and("package_name", "=", findBean.getPackageName());
                db.delete(UpdateRecord.class,builder);
                EventBus.getDefault().post(new NotifyDataChangedEvent());
            }catch (DbException e){
            }
        }

    }
    /**
     * Reads the whole UpdateRecordBean table to confirm the package is stored before deleting its
     * rows, so updateCount only falls when a row existed.
     */
    private void removeStoredUpdate(String packageName) {
        try {
            List<UpdateRecordBean> oldData = db.findAll(UpdateRecordBean.class);
            if (oldData == null || oldData.size() <= 0) return;
            UpdateRecordBean find = null;
            for (UpdateRecordBean item : oldData) {
                if (StringUtils.isEqual(packageName, item.getPackageName())) {
                    find = item;
                    break;
                }
            }
            if (find != null) {
                WhereBuilder builder = WhereBuilder.b();
                builder.and("package_name", "=", find.getPackageName());
                db.delete(UpdateRecordBean.class, builder);
                // Pre-decrement, then clamp: a count of 3 becomes 2, and a count of 0 becomes -1
                // and is clamped back to 0.
                updateCount = Math.max(0, --updateCount);
                EventBus.getDefault().post(new NotifyDataChangedEvent(packageName));
            }
        } catch (DbException e) {}
    }

    /**
     * Removes only the first entry with this package from the in-memory updateList.
     */
    private void removeListItem(String packageName){
        ListUpdateHelper findBean = null;
        for (ListUpdateHelper item : updateList) {
            if (StringUtils.isEqual(packageName,item.getPackageName())){
                findBean = item;
                break;
            }

        }
        if (findBean != null){
            updateList.remove(findBean);
        }
    }

    /**
     * Replaces the snapshot wholesale: all rows are deleted and savedApps is rebuilt from data.
     * With an empty list, the table simply stays empty.
     */
    private void saveInstalledApps(List<InstallAppHelper> data) {
        try {
            db.delete(UpdateRecord.class);
            savedApps = new ArrayList<>();
            for (InstallAppHelper installed : data) {
                UpdateRecord update = new UpdateRecord();
                update.setPackageName(installed.packageName);
                update.setVersionCode(installed.versionCode);
                update.setAppSignatureMd5(installed.signature);
                savedApps.add(update);
            }
            if (savedApps.size() <= 0) return;
            db.save(savedApps);
        } catch (DbException e) {}
    }



    /**
     * Mirrors updateList into the UpdateRecordBean table, clearing it first so an empty list
     * leaves no stale rows; onBindApps later reads this table for the count.
     */
    private void saveUpdateList() {

        try {
            db.delete(UpdateRecordBean.class);
            if (updateList.size() > 0) {
                List<UpdateRecordBean> oldList = new ArrayList<>();
                for (ListUpdateHelper bean : updateList) {
                    UpdateRecordBean updateRecord = UpdateRecordBean.formatUpdateApp(bean);
                    oldList.add(updateRecord);
                }
                db.save(oldList);
            }
        }catch (DbException e){}

    }
    @Override
    public void showContentListError(String errorMsg) {
        // Deletes the stored snapshot rows but keeps savedApps in memory. The snapshot loaded by
        // the next init is therefore empty, which forces a check through the size comparison.
        try {
            db.delete(UpdateRecord.class);
        } catch (DbException e) {
        }
        updateList.clear();
        state = 3;
        NotificationHelper.getInstance().cancel(6231);
        EventBus.getDefault().post(new PackageCheckUpdateEvent(state, updateList));
    }

    @Override
    public void hideContentListProgress() {
        // Marks the check as running and tells subscribers, along with whatever updateList
        // currently holds.
        state = 1;
        EventBus.getDefault().post(new PackageCheckUpdateEvent(state, updateList));
    }


    @Override
    public void bindContentList(FragmentListNetBean fragmentListNetBean) {
        // Holding the lock keeps the list rebuild, the count and the saved rows consistent for one
        // response.
        synchronized (lock) {
            updateList.clear();
            for (ListItem item : fragmentListNetBean.appBeanList) {
                // Items of other types in the response are skipped and not counted.
                if (item instanceof ListUpdateHelper) {
                    updateList.add((ListUpdateHelper) item);
                    // Auto-update runs only on Wi-Fi with the connect_wifi preference set to 1;
                    // otherwise the item is only listed.
                    if (NetworkUtils.isWifiConnected(getContext()) && SystemShared.getValue(getContext(), "connect_wifi", 0) == 1) {
                        final ListUpdateHelper update = (ListUpdateHelper) item;
                        DownloadInfo downloadInfo = DownloadFacade.getInstance().findByUrl(update.getGetUrl());
                        final int installType = TutuApplication.getInstance().getTutuModel().getAppStatus(update.getPackageName(), update.getOfficialSign(), update.getAppSignature(), update.getVersionCode());
                        // An installType of 1 launches the app instead of downloading.
                        if (installType == 1) {
                            AppUtils.launchApp(getContext(), update.getPackageName());
                        } else {
                            // Without an existing download record a new download starts; with one,
                            // handleDownloadStatus acts on its status.
                            if (downloadInfo == null) {
                                if (!NetworkUtils.isWifiConnected(getContext()) && NetworkUtils.isMobileConnected(getContext())) {
                                    if (SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                                        DownloadFacade.getInstance().download(update, true);
                                    } else {
                                        TutuDialogActivity.showAddNetWorkDialog(getContext(), update);
                                    }
                                } else {
                                    DownloadFacade.getInstance().download(update, true);
                                }
                            } else {
                                handleDownloadStatus(downloadInfo, getContext(), TutuApplication.getInstance().getTutuModel(), update.getGetUrl());
                            }
                        }
                    }
                }
            }
            // Example: three update items in the response give updateCount 3, three stored rows
            // and a notification showing 3.
            updateCount = updateList.size();
            state = 2;
            saveUpdateList();
            NotificationHelper.getInstance().showInstallUpdateCount(updateCount);
            EventBus.getDefault().post(new PackageCheckUpdateEvent(state, updateList));
        }
    }

    /**
     * Reposts state 2 or 1 as is. From 0 or 3 it reports checking and restarts the scan path,
     * where onBindApps may still decide no upload is needed and set state back to 0.
     */
    public void notifyCurrentState(){
        synchronized (updateList) {
            if (host == null) return;
            if (state == 2) {
                EventBus.getDefault().post(new PackageCheckUpdateEvent(2, updateList));
            } else if (state == 1) {
                EventBus.getDefault().post(new PackageCheckUpdateEvent(1, updateList));
            } else {
                state = 1;
                EventBus.getDefault().post(new PackageCheckUpdateEvent(1, updateList));
                if (host.isInitialized()) {
                    onBindApps(0, host.getAppCache().systemApps);
                } else {
                    host.startScan(false,true);
                }
            }
        }
    }

    /**
     * Uploads unconditionally when the host has its app cache, skipping needsUpdateCheck and
     * leaving the snapshot unchanged; otherwise it starts a scan.
     */
    public void startCheck() {
        if (host.isInitialized()){
            uploadAppList(host.getAppCache().systemApps);
        }else {
            host.startScan(false,true);
        }

    }


    /**
     * 上传本地安装的apk列表
     * @param list
     */
    protected void uploadAppList(List<InstallAppHelper> list){
        try {
            JSONArray json = new JSONArray();
            // Each InstallAppHelper is read as an AppInfo. Two installed apps give an array of two
            // objects, each with package_name, version_code and app_signature_md5.
            for (AppInfo item : list){
                JSONObject object = new JSONObject();
                object.put("package_name",item.packageName);
                object.put("version_code",item.versionCode);
                object.put("app_signature_md5",item.signature);
                json.put(object);
            }
            netRequest.submitArray(json);
        } catch (JSONException e) {
            // A JSON error marks the check failed with an empty message and a zero count, without
            // touching updateList.
            updateCount = 0;
            state = 3;
            PackageCheckUpdateEvent event = new PackageCheckUpdateEvent(3, updateList,
                     "");
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public Context getContext() {
        // Depends on init having set host.
        return host.getApplication();
    }

    public int getState(){
        return state;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void init(AppInstallManager app) {
        host = app;
        try {
            // A DbException leaves db unset and savedApps unchanged; the null check below also
            // covers a null result from findAll.
            db = x.getDb(daoConfig);
            savedApps = db.findAll(UpdateRecord.class);
        } catch (DbException e) {
        }

        if (savedApps == null){
            savedApps = new ArrayList<>();
        }
    }

    @Override
    public void onAddApp(InstallAppHelper app) {
        // Starts a full check for the new app, then appends the app to the snapshot in memory and
        // in storage.
        startCheck();
        UpdateRecord update = new UpdateRecord();
        update.setPackageName(app.packageName);
        update.setAppSignatureMd5(app.signature);
        update.setVersionCode(app.versionCode);
        if (savedApps == null){
            savedApps = new ArrayList<>();
        }
        savedApps.add(update);
        try {
            db.save(update);
        } catch (DbException e) {
        }
    }

    public void cancelPendingRequest() {
        // Cancels the presenter's in-flight upload; no state is reset here.
        netRequest.cancelRequest();
    }

    @Override
    public void onBindApps(int start, List<InstallAppHelper> data) {
        // When a check is needed, the list is uploaded and then becomes the new snapshot before
        // the server answers.
        if (needsUpdateCheck(data)){
            uploadAppList(data);
            saveInstalledApps(data);
        } else {
            // Otherwise the cached result is reported: state 0, with the count taken from the
            // stored update-list rows.
            state = 0;
            List<UpdateRecordBean> oldData = null;
            try {
                oldData = db.findAll(UpdateRecordBean.class);
                updateCount = oldData == null?0:oldData.size();
            } catch (DbException e) {
                updateCount = 0;
            }
            NotificationHelper.getInstance().showInstallUpdateCount(updateCount);
            EventBus.getDefault().post(new PackageCheckUpdateEvent(state, updateList));
        }
    }

    @Override
    public void removeApp(String packageName) {
        // Prunes the package from the snapshot, the in-memory list and the stored update list,
        // each matched by package name only.
        removeUpdateBean(packageName);
        removeListItem(packageName);
        removeStoredUpdate(packageName);
    }
}
