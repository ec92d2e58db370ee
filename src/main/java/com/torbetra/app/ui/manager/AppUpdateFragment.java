/*
 * Lists the apps that have pending updates, held in the UpdateManager singleton, and lets the user
 * update them one at a time or all at once. updatePagerStatus maps the manager's state to the
 * loading, retry and list views and, once the check is done, fills the adapter with updateList. It
 * runs from initView and on each PackageCheckUpdateEvent from the EventBus, which this fragment
 * joins in initConfigure and leaves in onDestroy. startUpdate chooses between launching the app, a
 * fresh download, or clickTask, which acts on an existing download by its status. A
 * package-removed event drops the matching row and recomputes the totals.
 */
package com.torbetra.app.ui.manager;

import app.common.bus.event.DownloadRequestEvent;
import app.common.bus.event.InstallRequestEvent;
import app.common.bus.event.PackageCheckUpdateEvent;
import app.event.bus.bean.PackageEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.market.activity.TutuDialogActivity;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.download.unzip.UnzipManager;
import com.torbetra.market.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdateFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemViewClickListener, View.OnClickListener {
    private View updatedView;
    private View updateListView;
    private TextView updateSize;
    private TextView allUpdate;
    private View actionbarLayout;

    private void clickTask(DownloadInfo downloadInfo, Context context, AppInstallManager appInstallManager, String downloadUrl) {
        // Acts on an existing download according to its status number: some statuses cancel the
        // download, some resume it, some start or stop unzipping, and the two install branches
        // check the signature first.
        switch (downloadInfo.getStatus()) {
            case 1:
            case 4:
                DownloadFacade.getInstance().cancelDownload(downloadUrl);
                break;
            case 2:
            case 3:
                DownloadFacade.getInstance().cancelDownload(downloadUrl);
                break;
            // A tpk file is handed to the unzipper instead of being installed. Any other file is
            // installed only when the signature matches; a missing file is requested again through
            // a DownloadRequestEvent, and a signature mismatch posts an InstallRequestEvent.
            case 5: {
                if (StringUtils.equals(downloadInfo.getFileType(), "tpk")) {
                    UnzipManager.getInstance().addTask(downloadInfo);
                    break;
                }
                String savePath = downloadInfo.getFileSavePath();
                if (AppUtils.isSignatureMatch(context, downloadInfo.getPackageName(), downloadInfo.getAppSign())) {
                    if (FileUtils.fileExists(savePath)) {
                        AppUtils.installApk(context, savePath);
                    } else {
                        EventBus.getDefault().post(new DownloadRequestEvent(downloadInfo.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new InstallRequestEvent(downloadInfo.getPackageName(), downloadInfo.getVersionCode()));
                }
                break;
            }
            case 6:
            case 7:
            case 10:
            case 11:
                // On Wi-Fi, when not on mobile data, or when download_using_data is 1, the
                // download resumes with true. On mobile data without that setting, a URL that is
                // already waiting resumes with false; otherwise a dialog asks the user first.
                if (!NetworkUtils.isWifi(context) && NetworkUtils.isMobile(context) && !(SystemShared.getValue(getContext(), "download_using_data", 0) == 1)) {
                    if (DownloadFacade.getInstance().isWaitingUrl(downloadUrl)) {
                        DownloadFacade.getInstance().resumeDownload(downloadUrl, false);
                    } else {
                        TutuDialogActivity.showResumeNetWorkDialog(context, downloadUrl);
                    }
                } else {
                    DownloadFacade.getInstance().resumeDownload(downloadUrl, true);
                }
                break;
            case 13:
            case 14:
            case 15:
                UnzipManager.getInstance().abortUnzip(downloadInfo.getDownloadUrl());
                break;
            case 16:
                UnzipManager.getInstance().addTask(downloadInfo);
                break;
            case 17:
                // Uses the same signature check as the non-tpk branch above, but installs from the
                // download's apk path instead of its save path.
                String packageName = downloadInfo.getPackageName();
                String appSign = downloadInfo.getAppSign();
                if (AppUtils.isSignatureMatch(context, packageName, appSign)) {
                    String apk = downloadInfo.getApkFilePath();
                    if (FileUtils.fileExists(apk)) {
                        AppUtils.installApk(context, apk);
                    } else {
                        EventBus.getDefault().post(new DownloadRequestEvent(downloadInfo.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new InstallRequestEvent(packageName, downloadInfo.getVersionCode()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the parsed file sizes of every updateList entry; sizes "1048576" and "2097152" give
     * 3145728, which formatSize turns into text, and the button shows the all-update label with
     * "(2)". The action bar is shown only while the manager's update count is above zero.
     */
    private void sumSize() {
        long size = 0;
        for (ListUpdateHelper item : UpdateManager.getInstance().updateList) {
            size += Long.parseLong(item.getFileSize());
        }
        actionbarLayout.setVisibility(UpdateManager.getInstance().getUpdateCount() > 0 ? View.VISIBLE : View.GONE);
        updateSize.setText(StringUtils.formatSize(size));
        allUpdate.setText(getString(R.string.download_button_status_all_update) + "(" + UpdateManager.getInstance().updateList.size() + ")");
    }



    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Pairs with the unregister in onDestroy; without this registration neither @Subscribe
        // handler is called.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_67");
        updatedView = findViewById(R.id.tutu_install_app_non_layout);
        updateListView = findViewById(R.id.tutu_install_app_update_layout);
        updateSize = (TextView) findViewById(R.id.tutu_install_app_actionbar_size);
        allUpdate = (TextView) findViewById(R.id.tutu_install_app_actionbar_all_update);
        actionbarLayout = findViewById(R.id.tutu_install_app_actionbar_layout);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        allUpdate.setOnClickListener(this);
        // The whole update list comes from UpdateManager in one piece, so refresh is marked
        // finished and load-more is marked empty from the start.
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // Shows whatever state the manager is already in, and starts a check when that state is 0.
        updatePagerStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_install_app_actionbar_all_update:
                if (UpdateManager.getInstance().updateList.size() == 0) {
                    return;
                }
                // On mobile data without the download_using_data setting, all entries go to one
                // confirmation dialog as a list of ListAppBean; otherwise each entry goes through
                // startUpdate at once.
                if (!NetworkUtils.isWifi(getContext()) && NetworkUtils.isMobile(getContext()) && !(SystemShared.getValue(getContext(), "download_using_data", 0) == 1)) {
                    ArrayList<ListAppBean> downloadListAppBeanArrayList = new ArrayList<>();
                    for (ListUpdateHelper updateHelper : UpdateManager.getInstance().updateList) {
                        downloadListAppBeanArrayList.add(updateHelper);
                    }
                    TutuDialogActivity.showAddNetWorkDialog(getContext(), downloadListAppBeanArrayList);
                } else {
                    for (ListUpdateHelper downloadListAppBean : UpdateManager.getInstance().updateList) {
                        startUpdate(downloadListAppBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemViewClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tutu_manager_update_tips_expand:
                // The expand control carries its row item in the view tag; flipping the item's
                // flag and refreshing the wrapper redraws that row open or closed.
                ListUpdateHelper updateHelper = (ListUpdateHelper) view.getTag();
                updateHelper.setExpand(!updateHelper.isExpand());
                mLoadMoreWrapper.notifyDataSetChanged();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageEvent event) {
        // Only package removals that carry a package name are handled.
        if (!event.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            return;
        }
        if (StringUtils.isEmpty(event.getPackageName())) {
            return;
        }
        List<ListItem> adapterList = recyclerViewAdapter.getAdapterList();
        int index = -1;
        // Finds the first row whose package name matches; every row is cast to ListUpdateHelper,
        // so the adapter list must hold only that type.
        for (int i = 0; i < adapterList.size(); i++) {
            ListUpdateHelper item = (ListUpdateHelper) adapterList.get(i);
            if (StringUtils.equals(item.getPackageName(), event.getPackageName())) {
                index = i;
                break;
            }
        }
        // When a row matches, it is removed from the adapter list, the size and count are
        // recomputed from updateList, and the no-updates view is shown if no rows are left.
        if (index > -1) {
            recyclerViewAdapter.getAdapterList().remove(index);
            for (ListUpdateHelper item : UpdateManager.getInstance().updateList) {
                item.getFileSize();
            }
            sumSize();
            mLoadMoreWrapper.notifyDataSetChanged();
            setUpdateStatus(recyclerViewAdapter.getAdapterList().size() <= 0);
        }
    }

    /**
     * Delivered on the main thread: the installed-app scan posts from its worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageUpdateCheckEvent(PackageCheckUpdateEvent event) {
        updatePagerStatus();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Pull-to-refresh does not reload the list itself; it restarts the manager's check, and
        // the list is redrawn the next time updatePagerStatus runs.
        UpdateManager.getInstance().startCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        // Chooses between the list and the no-updates view by the manager's current update count.
        setUpdateStatus(UpdateManager.getInstance().getUpdateCount() <= 0);
    }

    @Override
    public void onRetry(Object state) {
        UpdateManager.getInstance().startCheck();
    }

    /**
     * true shows the no-updates view and hides the list area; false does the reverse.
     */
    void setUpdateStatus(boolean isHide) {
        updatedView.setVisibility(isHide ? View.VISIBLE : View.GONE);
        updateListView.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Attaches the current activity to an existing download before acting on it. When getAppStatus
     * returns 1 the app is launched. Otherwise a URL unknown to DownloadFacade starts a fresh
     * download, and a known one goes to clickTask, so the same URL is not downloaded twice.
     */
    public void startUpdate(ListUpdateHelper downloadListAppBean) {
        String downloadUrl = downloadListAppBean.getGetUrl();
        DownloadInfo downloadInfo = DownloadFacade.getInstance().findByUrl(downloadUrl);
        Context context = getContext();
        if (downloadInfo != null) {
            downloadInfo.setActivity(getActivity());
        }
        AppInstallManager appInstallManager = TutuApplication.getInstance().getTutuModel();
        int status = appInstallManager.getAppStatus(downloadListAppBean.getPackageName(), downloadListAppBean.getOfficialSign(), downloadListAppBean.getAppSignature(), downloadListAppBean.getVersionCode());
        // 1: the app is already installed
        if (status == 1) {
            AppUtils.launchApp(context, downloadListAppBean.getPackageName());
        } else {

            if (downloadInfo == null) {
                DownloadFacade.getInstance().download(downloadListAppBean, true);
            } else {
                clickTask(downloadInfo, context, appInstallManager, downloadUrl);
            }
        }
    }

    /**
     * Synchronized on this fragment, so two calls cannot interleave their view updates. It ends by
     * casting the host activity to TutuManagerActivity, so this fragment must be hosted there.
     */
    synchronized void updatePagerStatus() {
        int status = UpdateManager.getInstance().getState();
        // State 1 shows progress only when there are no rows and otherwise keeps the old rows
        // visible. State 3 shows retry only when there are no rows. State 2 loads updateList into
        // the adapter and recomputes the totals. State 0 starts a check. Any other state changes
        // only the activity's counters.
        if (status == 1) {
            if (recyclerViewAdapter.getAdapterList().size() == 0) {
                showProgress();
            } else {
                setLoadingStatus(2);
            }
            setUpdateStatus(false);
        } else if (status == 3) {
            if (recyclerViewAdapter.getAdapterList().size() == 0) {
                setLoadingStatus(1);
            }
            ptrClassicFrameLayout.refreshComplete();
            setUpdateStatus(false);
        } else if (status == 2) {
            setLoadingStatus(2);
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.setAdapterData(UpdateManager.getInstance().updateList);
            sumSize();
            recyclerViewAdapter.notifyDataSetChanged();
            setUpdateStatus(UpdateManager.getInstance().getUpdateCount() <= 0);
        } else if (status == 0) {
            UpdateManager.getInstance().startCheck();
            setUpdateStatus(false);
        }
        ((TutuManagerActivity) getActivity()).updateNotifyNumbers();
    }



    @Override
    public int getLayoutID() {
        return R.layout.tutu_install_app_update_layout;
    }
}
