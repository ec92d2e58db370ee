/*
 * Loads recent items through a RecentModel, and the model's listener reports to the ListLoadView.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.f.task.RecentModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class RecentPresenter extends BasePresenter<ListLoadView> {

    private RecentModel model;

    public RecentPresenter(ListLoadView iView) {
        super(iView);
        model = new RecentModel();
    }

    /**
     * The tag only decides progress, shown for 0. No action is derived, and the request array is
     * empty for every tag.
     */
    public void loadRecent(int tag) {

        if (tag == 0 )
            getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{});
    }
}
