/*
 * Loads the app lists of category screens through one AppListLoader built with the activity.
 * Almost every method follows one pattern. It shows progress only when pageStatus is 0, maps
 * pageStatus to a page string, then calls execute with a callback around the view. The page goes
 * first, then a list constant from the bottom of the class, then that list's filter value. The
 * filter query is the exception and sends its codes without a constant.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.AppListLoader;
import com.torbetra.app.view2.FragmentListView;

/**
 * 所有子列表均为一样的请求和回调处理，这里统一处理
 */
public class AppCategoryPresenter extends BasePresenter<FragmentListView> {
    /**
     * Built with the activity in the constructor and shared by every loader; each call creates a
     * fresh callback around the current view.
     */
    private AppListLoader model;

    public AppCategoryPresenter(FragmentListView view, Activity activity) {
        super(view);
        model = new AppListLoader(activity);
    }

    public void loadAppHistory(String id, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        // Page mapping shared by the loaders here: pageStatus 0 and 1 give "0" and any other value
        // gives "1". For example 2 keeps "1" and shows no progress, while 0 gives "0" and shows
        // progress.
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, CODE_APP_HISTORY, id);
    }

    /**
     * @param pageState 翻页状态
     */
    public void loadAppsByFilter(String categoryCode,
                                  String listCode,
                                  String exceptAppId,
                                  String getAll,
                                  int pageState){
        // The filter query sends no list constant. After the page, listCode comes before
        // categoryCode, the reverse of the parameter order.
        if (pageState == 0){
            getView().showProgress();
        }
        String offPage = "1";
        if (pageState == 0
                || pageState == 1){
            offPage = "0";
        }

        // Five values go out in all, with exceptAppId and getAll following the two codes.
        model.execute(getTag(), model.createCallback(getView()), offPage, listCode, categoryCode, exceptAppId, getAll);
    }

    public void loadCostFreeApps(String appType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, COST_FREE, appType);
    }

    public void loadDevApps(String developerId, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, CODE_DEV_APP, developerId);
    }

    public void loadHotMods(String appType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, HOT_MOD, appType);
    }

    public void loadMostPlay(int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // Most-played takes no filter value, so only the page and MOST_PLAY are sent.
        model.execute(getTag(), model.createCallback(getView()), page, MOST_PLAY);
    }

    public void loadNewGamesAndApps(String appType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, NEW_GAME_AND_APP, appType);
    }

    public void loadRecentUpdates(String appType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, RECENT_UPDATE, appType);
    }

    /**
     * Action strings that the loaders above send right after the page to pick the list.
     */
    public static final String RECENT_UPDATE = "recent_update";
    public static final String NEW_GAME_AND_APP = "new_game_and_app";
    public static final String MOST_PLAY = "most_play";
    public static final String HOT_MOD = "hot_mod";
    public static final String COST_FREE = "cost_free";
    public static final String CODE_DEV_APP = "code_dev_app";
    public static final String CODE_APP_HISTORY = "code_app_history";
    public static final String CODE_CATEGORY = "code_category";
}
