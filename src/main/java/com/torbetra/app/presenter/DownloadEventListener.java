package com.torbetra.app.presenter;

import com.torbetra.app.presenter.view.DownloadTaskView;
import com.torbetra.app.view.downloadview.DownloadSelectEvent;
import com.torbetra.market.download.DownloadEvent;
import lib.core.app.event.PackageChangedEvent;
import com.welvelor.android.util.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 下载事件处理类
 */

public class DownloadEventListener {

    private DownloadTaskView view;

    /**
     * The listener registers on the default bus at construction. unregister2 must be called to
     * stop delivery so the bus drops this instance.
     */
    public DownloadEventListener(DownloadTaskView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * This uses the default thread mode, so it runs on whichever thread posted the event. Status
     * 12 expects getData() to be a String.
     */
    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {

        if (event.getData() == null)
            return;

        // 12: task deleted, -1: task added, 5: download completed
        if (event.getStatus() == 12)
            view.onDeleteTask((String) event.getData());
        else if (event.getStatus() == -1)
            view.addTask(event.getTask());
        else if (event.getStatus() == 5)
            view.downloadCompleted(event.getTask());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChanged(PackageChangedEvent packageChangedEvent) {
        // Events with a null or empty package name are ignored.
        if (!StringUtils.isEmpty(packageChangedEvent.getPackageName())) {
            view.packageChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelectChanged(DownloadSelectEvent selectEvent) {
        if (view != null)
            view.onItemSelectViewChanged();

    }

    public void unregister2() {
        EventBus.getDefault().unregister(this);
    }
}
