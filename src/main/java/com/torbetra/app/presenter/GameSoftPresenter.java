/*
 * Loads game, software or main lists through a request2 AppListPresenter. The type chooses both
 * the progress call and the tag object that is handed to the shared callback.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.request2.AppListPresenter;
import com.torbetra.app.view2.HomeDataView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 游戏、软件列表
 */

public class GameSoftPresenter extends BasePresenter<HomeDataView> {

    private AppListPresenter model;

    public GameSoftPresenter(HomeDataView iView, Activity activity) {
        super(iView);

        this.model = new AppListPresenter(activity);
    }

    public void loadGameOrSoft(String type) {

        // Any type other than "game", null included, counts as software for both progress and tag.
        if (StringUtils.isEqual(type, "game"))
            getView().showLoadGameProgress();
        else
            getView().showLoadSoftProgress();
        // The chosen tag goes into createCallback together with the view, so it must match the
        // progress branch above.
        Object dataSource = StringUtils.isEqual(type, "game") ?
                model.getGameTag() : model.getSoftTag();

        model.loadData(getTaskContext(), model.createCallback(getView(), dataSource), new String[]{type});
    }

    public void loadMain() {
        // Progress is shown only when a view is attached. The request is the "search_main"
        // selector with the main tag.
        if (getView() != null)
            getView().showLoadingProgress();

        model.loadData(getTaskContext(), model.createCallback(getView(), model.getMainTag()), new String[]{"search_main"});
    }
}
