/*
 * Lists download tasks in one recycler list: a header row for running and unfinished downloads,
 * those tasks, then a header row for installed apps and those apps, all read from the
 * DownloadFacade singleton. The DownloadTaskView callbacks (addTask, downloadCompleted,
 * onDeleteTask, onDeleteTaskForId, packageChanged) and the EventBus LoginState event keep the rows
 * in step. Two flags hold the page state: isShowDeleteView for delete mode and isSelectAll for the
 * select-all icon. setActionLayout and setSelectAll flip these flags, so callers set each flag to
 * the opposite of the state they want first. Each change ends with updateSpace, which refreshes
 * the storage bar, the tab counts and the two header titles.
 */
package com.torbetra.app.ui.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.DownloadNewTableHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.presenter.DownloadEventHandler;
import com.torbetra.app.view2.DownloadTaskView;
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
 * 下载 fragment
 */
public class DownloadFragment extends BaseListFragment implements View.OnClickListener, DownloadTaskView {

    /**
     * Number of tasks marked for deletion; the delete button refuses to open the dialog while it
     * is zero or less, and setActionLayout and setSelectAll reset it.
     */
    private int selectCount = 0;
    private TextView selectAllView;
    private TextView deleteView;
    private View cancelView;
    private View actionLayout;
    private View storageSpaceLayout;
    private View downloadingDeleteLayout;
    private View actionNameView;
    private View actionEditor;
    /**
     * Header row above running and unfinished tasks; this fragment is its click listener, so its
     * editor view (tutu_download_new_table_editor) switches delete mode.
     */
    private DownloadNewTableHelper installingNewTableHelper;
    /**
     * Header row above installed tasks; addAdapter leaves it out of the list while delete mode is
     * on.
     */
    private DownloadNewTableHelper installedNewTableHelper;
    private DownloadEventHandler downloadTaskPresenter;
    private ProgressBar storageSpaceProgressBar;
    private TextView storageSpaceTextView;
    private DownloadDeleteListener onDeleteDownloadingDialogListener;

    /**
     * Hidden whenever the list would hold at most a header row.
     */
    private View downloadListView;

    boolean isSelectAll;
    /**
     * True while delete mode is shown; it also decides whether addAdapter includes the installed
     * section.
     */
    boolean isShowDeleteView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_download_pager_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Needed for onUninstall; onDestroy undoes it.
        EventBus.getDefault().register(this);
        downloadTaskPresenter = new DownloadEventHandler(this);
        onDeleteDownloadingDialogListener = new DownloadDeleteListener(getContext());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_66");

        actionLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        selectAllView = (TextView) findViewById(R.id.tutu_downloading_selected_all);
        deleteView = (TextView) findViewById(R.id.tutu_downloading_delete_select);
        cancelView = findViewById(R.id.tutu_downloading_actionbar_delete_cancel);

        downloadListView = findViewById(R.id.tutu_manager_download_pager_layout);

        actionLayout.setVisibility(View.GONE);
        actionNameView = findViewById(R.id.tutu_downloading_actionbar_name);
        actionEditor = findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        downloadingDeleteLayout = findViewById(R.id.tutu_downloading_delete_layout);
        storageSpaceLayout = findViewById(R.id.tutu_manager_download_storage_space_layout);

        actionEditor.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        storageSpaceTextView = (TextView) findViewById(R.id.tutu_manager_storage_space_text);
        storageSpaceProgressBar = (ProgressBar) findViewById(R.id.tutu_manager_storage_space_progressbar);

        // The list is built in full from DownloadFacade, so load-more is switched off from the
        // start.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        recyclerViewAdapter.clearAdapterData();
        // Both headers must exist before addAdapter and updateSpace, which insert them into the
        // list and retitle them.
        installingNewTableHelper = new DownloadNewTableHelper();
        installedNewTableHelper = new DownloadNewTableHelper();

        // isShowDeleteView is still false here, so the first build includes the installed section.
        addAdapter();

        updateSpace();
        // For example, 0 active, 0 unfinished and 0 installed tasks sum to 0 and hide the list.
        downloadListView.setVisibility(DownloadFacade.getInstance().countUnfinished() + DownloadFacade.getInstance().countActive() + DownloadFacade.getInstance().getInstalledTasks().size() == 0 ? View.GONE : View.VISIBLE);

        installingNewTableHelper.setOnclickListener(this);
        installedNewTableHelper.isEdit(false);
        // setSelectAll() toggles this, so nothing starts selected
        isSelectAll = true;
        setSelectAll();
        // setActionLayout() toggles this, so the page starts outside delete mode
        isShowDeleteView = true;
        setActionLayout();
    }

    /**
     * Rebuilds every row from DownloadFacade in order: installing header, active tasks, unfinished
     * tasks, installed header, installed tasks. The first section is added only when some task is
     * active or unfinished. An IndexOutOfBoundsException is printed and swallowed, which leaves
     * whatever rows were added before it.
     */
    private void addAdapter() {
        recyclerViewAdapter.clearAdapterData();
        try {
            int index = 0;
            if (DownloadFacade.getInstance().countActive() + DownloadFacade.getInstance().countUnfinished() != 0) {
                List<ListItem> list = new ArrayList<>();
                list.add(installingNewTableHelper);
                recyclerViewAdapter.setAdapterData(list);
                recyclerViewAdapter.addAdapterData(1, DownloadFacade.getInstance().getDownloadingTasks());
                recyclerViewAdapter.addAdapterData(DownloadFacade.getInstance().countActive() + 1, DownloadFacade.getInstance().getUnfinishedTasks());
                // Position after the first section; with 2 active and 3 unfinished tasks, the
                // header is at 0, active at 1–2, unfinished at 3–5, so index is 6. With no such
                // tasks it stays 0 and the installed section starts at the top.
                index = DownloadFacade.getInstance().countActive() + 1 + DownloadFacade.getInstance().countUnfinished();
            }
            if (isShowDeleteView == false && DownloadFacade.getInstance().getInstalledTasks().size() > 0) {
                recyclerViewAdapter.addAdapterData(index, installedNewTableHelper);
                recyclerViewAdapter.addAdapterData(index + 1, DownloadFacade.getInstance().getInstalledTasks());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The editor button in the action bar and the one in the installing header both toggle
        // delete mode; cancel toggles it back.
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor
                || v.getId() == R.id.tutu_download_new_table_editor) {
            setActionLayout();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            setActionLayout();
        } else if (v.getId() == R.id.tutu_downloading_selected_all) {
            setSelectAll();
        } else if (v.getId() == R.id.tutu_downloading_delete_select) {
            if (selectCount <= 0) {
                ToastUtil.getInstance().showToast(getContext(), R.string.tutu_delete_dialog_select_tips);
            } else {
                // The '*' placeholder in the message takes the count, so 3 selected tasks turn "*"
                // into "3"; the cast needs the host activity to be a TutuManagerActivity.
                String message = getString(R.string.tutu_delete_dialog_message).replace("*", String.valueOf(selectCount));

                ((TutuManagerActivity) getActivity()).showDeleteDialog("delete_tag",
                        getString(R.string.tutu_delete_dialog_title),
                        message, onDeleteDownloadingDialogListener);
            }
        }
    }

    /**
     * Flips delete mode, swaps the action bar, delete bar and storage bar, clears every task's
     * mark, resets the count and the select-all icon to unselected, and finally rebuilds the list
     * so the installed section shows or hides.
     */
    private void setActionLayout() {
        isShowDeleteView = !isShowDeleteView;
        actionLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);
        actionEditor.setVisibility(isShowDeleteView ? View.GONE : View.VISIBLE);
        actionNameView.setVisibility(isShowDeleteView ? View.INVISIBLE : View.VISIBLE);
        downloadingDeleteLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);
        storageSpaceLayout.setVisibility(isShowDeleteView ? View.GONE : View.VISIBLE);

        setDownloadTaskSelectVisible(isShowDeleteView);

        installingNewTableHelper.setEditText(getString(isShowDeleteView ? R.string.nav_finish : R.string.nav_editor));
        selectCount = 0;
        isSelectAll = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);

        addAdapter();
    }

    /**
     * Clears the delete mark on every task, but changes checkbox visibility only for tasks whose
     * install status is not 1; tasks with status 1 keep their previous visibility.
     */
    private void setDownloadTaskSelectVisible(boolean visible) {
        AppInstallManager appInstallManager = TutuApplication.getInstance().getTutuModel();
        List<DownloadInfo> downloadInfos = DownloadFacade.getInstance().getAllTasks();
        for (DownloadInfo info : downloadInfos) {
            info.setDeleteSelect(false);
            int status = appInstallManager.getAppStatus(
                info.getPackageName(),
                info.getOfficialSign(),
                info.getAppSign(),
                info.getVersionCode());
            if (status != 1) {
                info.setActionLayoutVisible(visible);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * 全选按钮
     */
    private void setSelectAll() {
        // Flips select-all and recounts from zero over all tasks, skipping those with install
        // status 1. With 5 tasks, 2 of them at status 1, selecting gives a count of 3; clearing
        // leaves 0.
        isSelectAll = !isSelectAll;
        selectCount = 0;
        Drawable drawable;
        if (isSelectAll) {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_selected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);

        AppInstallManager appInstallManager = TutuApplication.getInstance().getTutuModel();
        List<DownloadInfo> downloadInfos = DownloadFacade.getInstance().getAllTasks();
        for (DownloadInfo info : downloadInfos) {
            int status = appInstallManager.getAppStatus(
                info.getPackageName(),
                info.getOfficialSign(),
                info.getAppSign(),
                info.getVersionCode());
            if (status != 1) {
                selectCount += isSelectAll ? 1 : 0;
                info.setDeleteSelect(isSelectAll);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    //update spaces
    private void updateSpace() {
        // Storage sizes here and below are in the same unit, and their ratio sets the used-space
        // bar.
        long total = AppUtils.getTotalStorage(getContext());
        long avail = AppUtils.getAvailableStorage(getContext());
        storageSpaceTextView.setText(getString(R.string.free_space) + " " + StringUtils.formatFileSize(avail) + " / " + StringUtils.formatFileSize(total));
        // Shows used space as a percentage: total 64 and avail 16 give 48/64 = 0.75, so 75. If
        // total is 0, the float division gives NaN and the int cast turns it into 0.
        storageSpaceProgressBar.setProgress((int) (100 * ((float) (total - avail) / total)));

        // update tab numbers
        ((TutuManagerActivity) getActivity()).updateNotifyNumbers();

        // The title ends with the running and unfinished count in brackets, for example "(5)" for
        // 2 active and 3 unfinished tasks.
        installingNewTableHelper.setTitle(getString(R.string.download_button_status_installing)
                + "("
                + (DownloadFacade.getInstance().countUnfinished()
                + DownloadFacade.getInstance().countActive())
                + ")");
        installedNewTableHelper.setTitle(getString(R.string.download_button_status_installed)
                + "("
                + DownloadFacade.getInstance().getInstalledTasks().size()
                + ")");
    }

    @Override
    public void onItemSelectViewChanged() {
        // Recounts marks over active and unfinished tasks only, since installed rows are never
        // counted here.
        selectCount = 0;
        for (DownloadInfo info : DownloadFacade.getInstance().getDownloadingTasks()) {
            selectCount += info.isDeleteSelect() == true ? 1 : 0;
            selectCount = Math.max(0, selectCount);
        }
        for (DownloadInfo info : DownloadFacade.getInstance().getUnfinishedTasks()) {
            selectCount += info.isDeleteSelect() == true ? 1 : 0;
            selectCount = Math.max(0, selectCount);
        }

        // Select-all counts as on when every active and unfinished task is marked; with no such
        // tasks, 0 >= 0 also shows the selected icon.
        isSelectAll = selectCount >= DownloadFacade.getInstance().countActive() + DownloadFacade.getInstance().countUnfinished();
        Drawable drawable;
        if (isSelectAll) {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_selected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void downloadCompleted(DownloadInfo downloadInfo) {
        if (mLoadMoreWrapper != null) {
            // A finished task moves between sections, so the whole list is rebuilt, not just one
            // row; a count of at most 1 means only a header or nothing is left.
            addAdapter();
            downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
            mLoadMoreWrapper.notifyDataSetChanged();
        }

        updateSpace();
    }

    @Override
    public void addTask(DownloadInfo downloadInfo) {
        // A task whose download URL is already listed is ignored. Each DownloadInfo passed over
        // before that match also gets the current activity set.
        for (ListItem item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) item;
                info.setActivity(getActivity());
                if (StringUtils.isEqual(downloadInfo.getDownloadUrl(), info.getDownloadUrl())) {
                    return;
                }
            }
        }

        // A new row takes the checkbox visibility of the current mode.
        downloadInfo.setActionLayoutVisible(isShowDeleteView);

        // More than one active or unfinished task is taken to mean the header is already listed,
        // so the task goes right under it at position 1.
        if (DownloadFacade.getInstance().countActive() + DownloadFacade.getInstance().countUnfinished() > 1) {
            recyclerViewAdapter.addAdapterData(1, downloadInfo);
            mLoadMoreWrapper.notifyDataSetChanged();
        } else {
            // Without installed rows, the header and task are appended; otherwise they are
            // inserted at 0 and 1, above the installed section.
            if (DownloadFacade.getInstance().getInstalledTasks().size() == 0) {
                List<ListItem> list = new ArrayList<>();
                list.add(installingNewTableHelper);
                recyclerViewAdapter.addAdapterData(list);
                recyclerViewAdapter.addAdapterData(1, downloadInfo);
            } else {
                recyclerViewAdapter.addAdapterData(0, installingNewTableHelper);
                recyclerViewAdapter.addAdapterData(1, downloadInfo);
            }
        }

        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        // Updates the select-all icon, because a new unmarked task can turn it off.
        this.onItemSelectViewChanged();
        updateSpace();

    }

    @Override
    public void onDeleteTask(final String downloadUrl) {
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        List<ListItem> removes = new ArrayList<>();
        for (ListItem item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) item;
                if (StringUtils.isEqual(info.getDownloadUrl(), downloadUrl)) {
                    removes.add(info);
                }
            }
        }
        recyclerViewAdapter.getAdapterList().removeAll(removes);
        recyclerViewAdapter.notifyDataSetChanged();

        // Presetting true makes setActionLayout leave delete mode, which also rebuilds the list
        // from DownloadFacade.
        isShowDeleteView = true;
        setActionLayout();
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        updateSpace();
    }
    
    @Override
    public void onDeleteTaskForId(final String appId) {
        // Works like onDeleteTask, but matches rows by app id instead of download URL.
        List<ListItem> removes = new ArrayList<>();
        for (ListItem item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) item;
                if (StringUtils.isEqual(info.getAppId(), appId)) {
                    removes.add(info);
                }
            }
        }
        recyclerViewAdapter.getAdapterList().removeAll(removes);
        recyclerViewAdapter.notifyDataSetChanged();

        isShowDeleteView = true;
        setActionLayout();
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        updateSpace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the presenter created in initConfigure, after the EventBus subscription is
        // removed.
        downloadTaskPresenter.unregisterEvents();
    }

    @Subscribe
    public void onUninstall(LoginState itemState) {
        addAdapter();
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        mLoadMoreWrapper.notifyDataSetChanged();

        updateSpace();
    }

    // refresh download list, after app uninstalled/installed
    @Override
    public void packageChanged() {
        // Only redraws the rows, whose install state may have changed, without rebuilding them;
        // the null check skips it before the wrapper exists.
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        updateSpace();
    }
}
