/*
 * Loads search home data through an AppListPresenter built with the activity. Each callback is
 * built around the view together with one of the model's main, game or soft tags.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.request2.AppListPresenter;
import com.torbetra.app.view2.HomeDataView;

public class MainSearchPresenter extends BasePresenter<HomeDataView> {
    private AppListPresenter model;

    public MainSearchPresenter(HomeDataView view, Activity activity) {
        super(view);
        model = new AppListPresenter(activity);
    }

    public void loadSearchMain() {
        if (getView() != null) {
            getView().showLoadingProgress();
        }
        model.execute(getTag(), model.createCallback(getView(), model.getMainTag()), "search_main");
    }

    /**
     * 加载 游戏/应用 列表
     */
    public void loadSearchByType(String listKey) {
        // Any key other than "game" is treated as soft, for both the progress and the tag; the key
        // itself is sent as the action.
        if (StringUtils.isEquals(listKey, "game")) {
            getView().showLoadGameProgress();
        } else {
            getView().showLoadSoftProgress();
        }
        Object tag = (StringUtils.isEquals(listKey, "game")) ? model.getGameTag() : model.getSoftTag();

        model.execute(getTag(), model.createCallback(getView(), tag), listKey);
    }
}
