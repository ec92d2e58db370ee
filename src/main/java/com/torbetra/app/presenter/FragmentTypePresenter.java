/*
 * Loads a list of a given type into a FragmentListView. The HomeListLoader is built once in the
 * constructor from the supplied activity and is reused for every load.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import android.util.Log;

import com.torbetra.app.request2.HomeListLoader;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class FragmentTypePresenter extends BasePresenter<FragmentListView> {

    private HomeListLoader model;

    public FragmentTypePresenter(FragmentListView view, Activity activity) {
        super(view);
        this.model = new HomeListLoader(activity);
    }

    /**
     * @param actionType loadmore 0,首次加载1:刷新2:上拉3:重试
     */
    public void loadFragmentByType(String type,int actionType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        // start is "0" for actionType 0 or 1 and "1" otherwise, and it is sent before type.
        String start = "1";
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        // Writes an error-level log entry on every call, whatever the actionType.
        Log.e("TAG123122331", "getFragmentListByType: ");
        model.load(getContext(),model.newListCallback(getView()),start,type);
    }

}
