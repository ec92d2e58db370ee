/*
 * Shows the installed-app list and uninstalls the rows the user ticks, either as a batch or one at
 * a time. Apps arrive through the AppInstallManager listener callbacks and through the initial
 * fill in initView. An edit toggle reveals a checkbox on each row and a bottom bar with select-all
 * and the summed size of the selection. Each selection change recounts selectCount and the size
 * from the adapter items. On a confirmed batch, matching download tasks are deleted and the
 * packages are uninstalled; on Flyme the packages are queued and each LoginState event with code 1
 * advances the queue through flymeUninstall.
 */
package com.torbetra.app.ui.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.InstalledAppSource;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FlymeHelper;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.InstallAppHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.user.bean.LoginState;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已安装列表
 */
public class InstallFragment extends BaseListFragment implements InstalledAppSource.AppListener<ListItem>, View.OnClickListener, MultiItemTypeAdapter.OnItemViewClickListener {
    /**
     * 应用管理界面的ActionBar
     */
    private TextView actionBarNameView;

    /**
     * Bottom bar used while editing: the select-all toggle, the summed size of the selected apps
     * and the uninstall button.
     */
    private View uninstallLayout;
    private TextView selectedAll;
    private TextView uninstallSize;
    private TextView uninstallDelete;

    private View actionLayout;
    private View actionNameView;
    private View actionEditor;
    private TextView deleteView;
    private View cancelView;
    private boolean isSelectAll;
    /**
     * Count of selected rows, rebuilt from zero on each recount rather than adjusted; the
     * uninstall button opens the dialog only when it is above zero.
     */
    private int selectCount = 0;

    /**
     * Flyme uninstall queue: parallel lists filled by UninstallConfirmListener, with index
     * pointing at the entry flymeUninstall handles next.
     */
    private List<String> packageNames;
    private List<Integer> versionCodes;
    private int index;


    /**
     * The adapter may not exist yet when apps are bound, so the data and the footer update are
     * both skipped in that case.
     */
    @Override
    public void onBindApps(int code, List<ListItem> lists) {
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.setAdapterData(lists);
            notifySelectCount();
        }
    }

    @Override
    public void onAddApp(ListItem item) {
        // New apps go to the top of the list; unlike onBindApps, this assumes the adapter already
        // exists.
        recyclerViewAdapter.addAdapterData(0, item);
        recyclerViewAdapter.notifyDataSetChanged();
        notifySelectCount();
    }

    @Override
    public void removeApp(String packageName) {
        // Matches are gathered first and removed afterwards, because removing from the list while
        // iterating it would throw ConcurrentModificationException. The cast assumes every adapter
        // item is an InstallAppHelper.
        List<ListItem> packageInfos = new ArrayList<>();
        for (ListItem item : recyclerViewAdapter.getAdapterList()) {
            if (StringUtils.isEqual(((InstallAppHelper) item).packageName, packageName)) {
                packageInfos.add(item);
            }
        }
        if (packageInfos.size() > 0) {
            recyclerViewAdapter.getAdapterList().removeAll(packageInfos);
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        // The footer is recounted even when nothing matched.
        notifySelectCount();
    }

    @Override
    public void onClick(View v) {
        // The editor button and the cancel button both toggle edit mode through setActionLayout.
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor) {
            setActionLayout();

        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            setActionLayout();

        } else if (v.getId() == R.id.tutu_downloading_uninstall_selected_all) {
            setSelectAll();

        } else if (v.getId() == R.id.tutu_downloading_uninstall_delete) {
            if (selectCount > 0) {
                // Each "*" in the message text is replaced by the count; with 3 apps selected,
                // every "*" becomes "3".
                String message = getString(R.string.tutu_uninstall_dialog_message).replace("*", String.valueOf(selectCount));
                ((TutuManagerActivity) getActivity()).showDeleteDialog("uninstall_tag", getString(R.string.tutu_uninstall_dialog_title), message, new UninstallConfirmListener());
            } else {
                ToastUtil.getInstance().showToast(getContext(), R.string.tutu_uninstall_dialog_select_tips);
            }
        }
    }


    /**
     * True while the row checkboxes and the delete action bar are shown; starts false.
     */
    boolean isShowDeleteView;

    /**
     * Flips edit mode, swapping the title and edit button for the delete layout, and clears every
     * selection so that entering or leaving edit mode starts with nothing ticked.
     */
    private void setActionLayout() {
        isShowDeleteView = !isShowDeleteView;
        actionLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);
        actionEditor.setVisibility(!isShowDeleteView ? View.VISIBLE : View.GONE);
        actionNameView.setVisibility(isShowDeleteView ? View.INVISIBLE : View.VISIBLE);
        setInstallAppSelectVisible(isShowDeleteView);
        setSelectAll(false);
        isSelectAll = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);

    }

    /**
     * Toggles select-all from the bottom bar, giving every row the new state and rebuilding the
     * count and size in the same pass; for example, rows of 10 MB and 5 MB all selected give
     * selectCount 2 and 15 MB.
     */
    private void setSelectAll() {
        isSelectAll = !isSelectAll;
        selectCount = 0;
        Drawable drawable = getResources().getDrawable(isSelectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
        long spaceSize = 0;
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
            InstallAppHelper appHelper = (InstallAppHelper) recyclerViewAdapter.getAdapterList().get(i);
            appHelper.setSelected(isSelectAll);
            selectCount += appHelper.isSelected() ? 1 : 0;
            spaceSize += appHelper.isSelected() ? appHelper.spaceSize : 0l;
        }
        uninstallSize.setText(StringUtils.formatSize(spaceSize));
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Sets every row to the given state, then recounts and redraws the footer and the list.
     */
    private void setSelectAll(boolean isSelectAll) {
        long spaceSize = 0;
        selectCount = 0;
        if (recyclerViewAdapter.getItemCount() > 0) {
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                InstallAppHelper appHelper = (InstallAppHelper) recyclerViewAdapter.getAdapterList().get(i);
                appHelper.setSelected(isSelectAll);
                selectCount += appHelper.isSelected() ? 1 : 0;
                spaceSize += appHelper.isSelected() ? appHelper.spaceSize : 0l;
            }
        }

        uninstallSize.setText(StringUtils.formatSize(spaceSize));
        // Here isSelectAll is the parameter, which shadows the field, so the result picks the icon
        // but leaves the field unchanged; with an empty list, 0 equals 0 and the selected icon is
        // shown.
        isSelectAll = selectCount == recyclerViewAdapter.getItemCount();
        Drawable drawable = getResources().getDrawable(isSelectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    private void setInstallAppSelectVisible(boolean visible) {
        for (ListItem item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof InstallAppHelper) {
                ((InstallAppHelper) item).setActionLayoutVisible(visible);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Recomputes the count, the size and the select-all icon from the rows' current flags without
     * changing them; it is called after each list or row change.
     */
    private void notifySelectCount() {
        selectCount = 0;
        long spaceSize = 0;
        if (recyclerViewAdapter.getItemCount() > 0) {
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                InstallAppHelper appHelper = (InstallAppHelper) recyclerViewAdapter.getAdapterList().get(i);
                selectCount += appHelper.isSelected() ? 1 : 0;
                spaceSize += appHelper.isSelected() ? appHelper.spaceSize : 0l;
            }
        }

        uninstallSize.setText(StringUtils.formatSize(spaceSize));
        // An empty list gives 0 == 0, so select-all reads true and shows the selected icon.
        isSelectAll = (selectCount == recyclerViewAdapter.getItemCount());
        Drawable drawable = getResources().getDrawable(isSelectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
    }

    class UninstallConfirmListener implements DeleteDialog.DeleteCallback {

        @Override
        public void confirmDelete() {
            packageNames = new ArrayList<>();
            versionCodes = new ArrayList<>();
            index = 0;
            if (recyclerViewAdapter.getItemCount() > 0) {
                for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                    InstallAppHelper appHelper = (InstallAppHelper) recyclerViewAdapter.getAdapterList().get(i);
                    if (appHelper.isSelected()) {
                        // On Flyme the package is only queued; elsewhere the matching download
                        // tasks (same package and version code) are deleted and the uninstall
                        // starts at once for each selected row.
                        if (FlymeHelper.isFlyme()) {

                            packageNames.add(appHelper.packageName);
                            versionCodes.add(appHelper.versionCode);

                        } else {
                            List<DownloadInfo> downloadInfos = DownloadFacade.getInstance().getAllTasks();
                            for (DownloadInfo info : downloadInfos) {
                                if (StringUtils.isEqual(info.getPackageName(), appHelper.packageName) && info.getVersionCode() == appHelper.versionCode) {
                                    DownloadFacade.getInstance().deleteTask(getContext(), info.getDownloadUrl());
                                }
                            }
                            AppUtils.uninstallApp(getContext(), appHelper.packageName);
                        }
                    }
                }
            }
            // Starts the Flyme queue at index 0; off Flyme, flymeUninstall does nothing because
            // its whole body is guarded by isFlyme.
            flymeUninstall();
        }

        @Override
        public void cancelDelete() {
        }
    }

    /**
     * Uninstalls one queued package per call and advances index. With three queued apps,
     * confirmDelete handles index 0, two later LoginState events handle 1 and 2, and the next call
     * finds index 3 and clears the queue.
     */
    public void flymeUninstall() {
        //判断手机是否为魅族手机
        if (FlymeHelper.isFlyme()) {
            // packageNames is set only in confirmDelete, so nothing happens before a confirmed
            // batch has run.
            if (packageNames == null) {
                return;
            }
            if (index >= packageNames.size()) {
                packageNames.clear();
                return;
            }

            // Download tasks with the same package and version code are deleted before the
            // uninstall starts.
            List<DownloadInfo> downloadInfos = DownloadFacade.getInstance().getAllTasks();

            for (DownloadInfo info : downloadInfos) {

                if (StringUtils.isEqual(info.getPackageName(), packageNames.get(index)) && info.getVersionCode() == versionCodes.get(index)) {
                    DownloadFacade.getInstance().deleteTask(getContext(), info.getDownloadUrl());
                }
            }

            AppUtils.uninstallApp(getContext(), packageNames.get(index));
            index += 1;
        }
    }

    /**
     * EventBus subscriber: a LoginState with code 1 takes the next package off the Flyme queue.
     */
    @Subscribe
    public void onUninstall(LoginState state) {
        if (state.getCode() == 1) {

            flymeUninstall();
        }
    }

    @Override
    public void onItemViewClick(View v) {
        // Rows carry their InstallAppHelper as the view tag; tapping the checkbox icon or the
        // whole row flips that row's selection, then the list and the footer refresh.
        Object object = v.getTag();
        if (object != null && object instanceof InstallAppHelper) {
            InstallAppHelper info = (InstallAppHelper) object;
            Log.e("TAG", "onItemViewClick: " + info.isSelected());
            if (v.getId() == R.id.tutu_manager_install_app_selected_icon || v.getId() == R.id.tutu_manager_install_app_item) {
                info.setSelected(!info.isSelected());
                mLoadMoreWrapper.notifyDataSetChanged();
                notifySelectCount();
            }
        }
    }

    /**
     * Uninstalls one given package after deleting its download tasks with the same package and
     * version code; an empty package name does nothing.
     */
    class SingleUninstallListener implements DeleteDialog.DeleteCallback {
        String packageName;
        int versionCode;

        public SingleUninstallListener(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        @Override
        public void confirmDelete() {
            if (!StringUtils.isEmpty(packageName)) {
                List<DownloadInfo> downloadInfos = DownloadFacade.getInstance().getAllTasks();
                for (DownloadInfo info : downloadInfos) {
                    if (StringUtils.isEqual(info.getPackageName(), packageName) && info.getVersionCode() == versionCode) {
                        DownloadFacade.getInstance().deleteTask(getContext(), info.getDownloadUrl());
                    }
                }
                AppUtils.uninstallApp(getContext(), packageName);
            }
        }

        @Override
        public void cancelDelete() {
        }
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Registers for install callbacks; onDestroy removes the registration.
        AppInstallManager.addListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Registering lets onUninstall receive LoginState events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_68");
        actionBarNameView = (TextView) findViewById(R.id.tutu_downloading_actionbar_name);
        actionBarNameView.setText(R.string.manager_install_title);

        uninstallLayout = findViewById(R.id.tutu_downloading_uninstall_layout);
        selectedAll = (TextView) findViewById(R.id.tutu_downloading_uninstall_selected_all);
        uninstallSize = (TextView) findViewById(R.id.tutu_downloading_uninstall_size);
        uninstallDelete = (TextView) findViewById(R.id.tutu_downloading_uninstall_delete);
        selectedAll.setOnClickListener(this);
        uninstallDelete.setOnClickListener(this);

        actionLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        actionNameView = findViewById(R.id.tutu_downloading_actionbar_name);
        deleteView = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_select);
        cancelView = findViewById(R.id.tutu_downloading_actionbar_delete_cancel);

        actionLayout.setVisibility(View.GONE);
        actionEditor = findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        actionEditor.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mTutuModel.startScan(true, true);
        // Cached system apps, if any, fill the list at once with checkboxes hidden;
        // setSelectAll(false) then clears the selection and sets the footer size for nothing
        // selected.
        if (mTutuModel.getAppCache().systemApps.size() > 0) {
            List<ListItem> list = new ArrayList<ListItem>(mTutuModel.getAppCache().systemApps);
            recyclerViewAdapter.setAdapterData(list);
            setInstallAppSelectVisible(false);
        }
        setSelectAll(false);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always returning false turns pull-to-refresh off.
        return false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_install_pager_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppInstallManager.removeListener(this);
    }
}
