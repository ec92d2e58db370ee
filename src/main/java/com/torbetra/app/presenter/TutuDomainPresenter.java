/*
 * Fetches a domain through a DomainRequest and reports it to a TutuDomainView through the
 * request's callback.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.DomainRequest;
import com.torbetra.app.view2.TutuDomainView;

import common.android.mvp.core.presenter.BasePresenter;

public class TutuDomainPresenter extends BasePresenter<TutuDomainView> {

    private DomainRequest model = new DomainRequest();

    public TutuDomainPresenter(TutuDomainView view) {
        super(view);
    }

    /**
     * 加载域名
     */
    public void loadDomain() {
        // The null check covers only the progress call. The callback below is built from the same
        // getView() result.
        if (getView()!=null){
            getView().showProgress();
        }
        model.load(getContext(),model.createCallback(getView()));
    }

}
