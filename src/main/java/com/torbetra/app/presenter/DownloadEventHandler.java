/*
 * Bridges EventBus download events to a DownloadTaskView. The constructor registers with the
 * default bus, so events arrive from then on. unregisterEvents must be called when the view goes
 * away to stop delivery. Selection and package events run on the main thread, while download
 * events run on the posting thread.
 */
package com.torbetra.app.presenter;

import app.event.bus.bean.PackageEvent;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.view.downloadview.DownloadTaskHolder;
import com.torbetra.app.view2.DownloadTaskView;
import com.torbetra.market.download.DownloadTag;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于处理各种下载模块中的事件的类
 */
public class DownloadEventHandler {
    private DownloadTaskView view;

    public DownloadEventHandler(DownloadTaskView downloadTaskView) {
        view = downloadTaskView;
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelectViewChanged(DownloadTaskHolder holder) {
        if (view != null) {
            view.onItemSelectViewChanged();
        }
    }

    @Subscribe
    public void onDownloadEvent(DownloadTag tag) {
        // Any event with null data is dropped, even for types -1 and 5, which read getInfo rather
        // than getData.
        if (tag.getData() == null)
            return;

        // Types 12 and 20 cast the data to String; any other type value is ignored.
        if (tag.getType() == 12) {
            view.onDeleteTask((String) tag.getData());
        }else if (tag.getType() == 20) {
            view.onDeleteTaskForId((String) tag.getData());
        } else if (tag.getType() == -1) {
            view.addTask(tag.getInfo());
        } else if (tag.getType() == 5) {
            view.downloadCompleted(tag.getInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageChanged(PackageEvent event) {
        if (!StringUtils.isEmpty(event.getPackageName())) {
            view.packageChanged();
        }
    }

}
