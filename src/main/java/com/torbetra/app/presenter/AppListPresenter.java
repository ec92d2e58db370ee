/*
 * Runs two list loads through a TextModel built with the activity, and the model's listener
 * reports straight to the ListLoadView. Each call turns its tag into a paging action that leads
 * the request array.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.f.task.TextModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class AppListPresenter extends BasePresenter<ListLoadView> {

    private TextModel model;

    public AppListPresenter(ListLoadView iView, Activity activity) {
        super(iView);

        model = new TextModel(activity);
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send action "0" and any other tag sends "1", so tag
     * 2 gives {"1", id, order}.
     */
    public void loadAppList(int tag, String id, String order) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action, id, order});
    }

    /**
     * Same tag rule, but the array order is action, extra, page, sort, order, so page comes after
     * extra.
     */
    public void loadAppListWithExtra(int tag, String page, String extra, String sort, String order) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action, extra, page, sort, order});
    }
}
