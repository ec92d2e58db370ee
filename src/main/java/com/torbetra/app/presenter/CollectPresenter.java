/*
 * Handles favorites for apps, threads and specials through one CollectRequest built with the
 * activity. List loads share a list callback and the page mapping: progress only at pageStatus 0,
 * page "0" for 0 or 1, else "1". Saves use a favorite callback and always show save progress, and
 * sync has its own callback and progress. Every call sends an action string first, which tells the
 * request which operation to run.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.CollectRequest;
import com.torbetra.app.view2.CollectView;

public class CollectPresenter extends BasePresenter<CollectView> {
    private CollectRequest model;

    public CollectPresenter(CollectView view, Activity activity) {
        super(view);
        model = new CollectRequest(activity);
    }

    public void loadCollectApps(int pageStatus) {
        if (pageStatus == 0) {
            getView().getCollectListProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // Apps and threads send only the action and the page; for example pageStatus 3 sends
        // "collect_app_list", "1".
        model.execute(getTag(), model.createListCallback(getView()), "collect_app_list", page);
    }

    public void loadCollectThreads(int pageStatus) {
        if (pageStatus == 0) {
            getView().getCollectListProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createListCallback(getView()), "collect_thread_list", page);
    }

    /**
     * Only the specials list also sends the user id, after the page.
     */
    public void loadCollectSpecials(int pageStatus, String userId) {
        if (pageStatus == 0) {
            getView().getCollectListProgress();
        }
        String page = "1";

        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createListCallback(getView()), "collect_special_list", page, userId);
    }

    public void saveCollectApp(String appId, String oper) {
        getView().saveCollectProgress();
        // oper is passed through as given after the app id; this code does not check its value.
        model.execute(getTag(), model.createFavoriteCallback(getView()), "collect_app", appId, oper);
    }

    public void saveCollectThread(String userId, String userName, String threadId, String oper) {
        getView().saveCollectProgress();
        // The thread favorite also sends the user id and name before the thread id.
        model.execute(getTag(), model.createFavoriteCallback(getView()), "collect_thread", userId, userName, threadId, oper);
    }

    public void saveCollectSpecial(String userId,
                                    String specialId,
                                    String oper){
        getView().saveCollectProgress();
        model.execute(getTag(), model.createFavoriteCallback(getView()),
                "collect_special",
                userId, specialId, oper);
    }

    public void syncCollectSpecials(){
        getView().showSyncCollectProgress();
        // Sync sends only the action string, with no user and no page.
        model.execute(getTag(), model.createSyncCallback(getView()), "syns_special");
    }
}
