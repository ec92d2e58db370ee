/*
 * Loads a paged special list from a SpecialListRequest into a FragmentListView, showing progress
 * only when actionType is 0.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.SpecialListRequest;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class FragmentListPresenter extends BasePresenter<FragmentListView>{

    private SpecialListRequest model = new SpecialListRequest();

    public FragmentListPresenter(FragmentListView view) {
        super(view);
    }

    /**
     * @param actionType 0,首次加载1:刷新2:上拉3:重试
     */
    public void loadFragmentList(int actionType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        // pageIndex is "0" for actionType 0 or 1 and "1" otherwise, so load-more and retry both
        // send "1". It is the only argument sent.
        String pageIndex = "1";
        if (actionType == 0 || actionType == 1) {
            pageIndex = "0";
        }
        model.load(getContext(),model.createListCallback(getView()), pageIndex);
    }


}
