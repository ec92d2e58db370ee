/*
 * Relays EventBus events to a DownloadTaskView. Download status events become delete, add and
 * completion calls, package events with a name refresh the view, and any posted DownloadTaskHolder
 * signals a selection change. Registration on the default bus happens in the constructor and lasts
 * until unregister.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.presenter.view.DownloadTaskView;
import com.torbetra.app.view.downloadview.DownloadTaskHolder;
import com.torbetra.market.download.DownloadTag;
import app.event.bus.bean.PackageEvent;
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
     * The listener registers on the default bus at construction. unregister must be called to
     * stop delivery so the bus drops this instance.
     */
    public DownloadEventListener(DownloadTaskView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Events without data are
     * dropped before the status is read, and other statuses are ignored. Deletion passes the data
     * cast to String, while add and completion pass getInfo.
     */
    @Subscribe
    public void onDownloadEvent(DownloadTag event) {

        if (event.getData() == null)
            return;

        // 12: task deleted, -1: task added, 5: download completed
        if (event.getStatus() == 12)
            view.onDeleteTask((String) event.getData());
        else if (event.getStatus() == -1)
            view.addTask(event.getInfo());
        else if (event.getStatus() == 5)
            view.downloadCompleted(event.getInfo());
    }

    /**
     * Delivered on the main thread. A null or empty package name does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChanged(PackageEvent packageChangedEvent) {
        if (!StringUtils.isEmpty(packageChangedEvent.getPackageName())) {
            view.packageChanged();
        }

    }

    /**
     * The posted holder itself is the signal, and its content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelectChanged(DownloadTaskHolder selectEvent) {
        if (view != null)
            view.onItemSelectViewChanged();

    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
