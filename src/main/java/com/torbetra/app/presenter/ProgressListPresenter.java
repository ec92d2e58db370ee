/*
 * Loads a paged list through a ProgressModel, and the model's listener reports to the
 * ListLoadView.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.f.task.ProgressModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class ProgressListPresenter extends BasePresenter<ListLoadView> {

    private ProgressModel model;

    public ProgressListPresenter(ListLoadView iView) {
        super(iView);
        model = new ProgressModel();
    }

    /**
     * Only tag 0 shows progress. The request holds just the action, "0" for tags 0 and 1 and "1"
     * otherwise, so tag 5 gives {"1"}.
     */
    public void loadProgressList(int tag) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action});
    }
}
