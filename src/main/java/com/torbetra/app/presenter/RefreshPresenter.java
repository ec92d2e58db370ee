package com.torbetra.app.presenter;

import com.torbetra.app.f.task.RefreshModel;
import com.torbetra.app.presenter.view.TutuDomainView;
import common.android.mvp.core.presenter.BasePresenter;

public class RefreshPresenter extends BasePresenter<TutuDomainView> {

    private RefreshModel model;

    public RefreshPresenter(TutuDomainView iView) {
        super(iView);
        model = new RefreshModel();
    }

    /**
     * This runs with an empty argument array. Progress is skipped when no view is attached.
     */
    public void refresh() {
        if (getView() != null)
            getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{});
    }
}
