package com.torbetra.market.notify;

import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApiClient;
import com.welvelor.android.net.JsonCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import common.event.bus.notify.NotifyDataChangedEvent;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Unread message counts of the message center, by source (app, forum, system) and in total. The
 * message list answers carry them (NotifyListRequest sets them); refresh asks the server for them
 * alone. Every change of the counts is posted as a NotifyDataChangedEvent, which the badges and
 * the message dots read.
 */
public class PushNotifyManager {

    private static PushNotifyManager instance;

    private int appCount;
    private int forumCount;
    private int systemCount;
    private int totalCount;

    private CompositeDisposable requests = new CompositeDisposable();

    public static PushNotifyManager getInstance() {
        if (instance == null) {
            synchronized (PushNotifyManager.class) {
                if (instance == null) {
                    instance = new PushNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the unread counts of the signed-in user. Without a user every count is
     * zero; a failed request keeps the counts as they were.
     */
    public void refresh() {
        if (!AccountManager.getInstance().isLogin()) {
            setCounts(0, 0, 0, 0);
            return;
        }
        TutuApiClient.getInstance().getMessageTotalNum(requests, new JsonCallback() {
            @Override
            public void onResponse(int code, JSONObject data, String msg) {
                if (code == 1 && data != null) {
                    setCounts(data.optInt("appNum", 0), data.optInt("forumNum", 0),
                            data.optInt("sysNum", 0), data.optInt("totalNum", 0));
                }
            }
        });
    }

    public void refreshCounts() {
        refresh();
    }

    /** Sets all four counts and posts one change event. */
    public void setCounts(int app, int forum, int system, int total) {
        appCount = Math.max(0, app);
        forumCount = Math.max(0, forum);
        systemCount = Math.max(0, system);
        totalCount = Math.max(0, total);
        EventBus.getDefault().post(new NotifyDataChangedEvent());
    }

    public void setAppCount(int count) {
        setCounts(count, forumCount, systemCount, totalCount);
    }

    public void setForumCount(int count) {
        setCounts(appCount, count, systemCount, totalCount);
    }

    public void setSystemCount(int count) {
        setCounts(appCount, forumCount, count, totalCount);
    }

    public void setTotalCount(int count) {
        setCounts(appCount, forumCount, systemCount, count);
    }

    public int getAppCount() {
        return appCount;
    }

    public int getForumCount() {
        return forumCount;
    }

    public int getSystemCount() {
        return systemCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAppUnreadCount() {
        return appCount;
    }

    public int getForumUnreadCount() {
        return forumCount;
    }

    public int getSystemUnreadCount() {
        return systemCount;
    }
}
