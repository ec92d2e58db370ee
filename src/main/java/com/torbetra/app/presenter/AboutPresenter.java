/*
 * Presenter that loads about data through a GachaListRequest into a FragmentListView. It shows
 * progress only when actionType is 0, and the request's callback is built from the view.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.GachaListRequest;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class AboutPresenter extends BasePresenter<FragmentListView>{

    private GachaListRequest model = new GachaListRequest();

    public AboutPresenter(FragmentListView view) {
        super(view);
    }

    /**
     * @param actionType 0,首次加载1:刷新2:上拉3:重试
     */
    public void loadAbout(int actionType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        // No page value is sent, so actions 1 to 3 all send exactly the same request.
        model.load(getContext(), model.createCallback(getView()));
    }

}
