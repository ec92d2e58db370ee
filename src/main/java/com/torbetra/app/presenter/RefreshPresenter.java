/*
 * Requests domain data through a DomainRequest with an empty argument array. The callback reports
 * to the TutuDomainView.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.DomainRequest;
import com.torbetra.app.view2.TutuDomainView;
import common.android.mvp.core.presenter.BasePresenter;

public class RefreshPresenter extends BasePresenter<TutuDomainView> {

    private DomainRequest model;

    public RefreshPresenter(TutuDomainView iView) {
        super(iView);
        model = new DomainRequest();
    }

    public void refresh() {
        // Progress shows only when a view is attached, but the request goes out either way.
        if (getView() != null)
            getView().showProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{});
    }
}
