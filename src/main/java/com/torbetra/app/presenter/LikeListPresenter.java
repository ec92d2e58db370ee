package com.torbetra.app.presenter;

import android.app.Activity;

import com.torbetra.app.request2.CategoryListLoader;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class LikeListPresenter extends BasePresenter<FragmentListView> {

    private CategoryListLoader model;

    public LikeListPresenter(FragmentListView view, Activity activity) {
        super(view);
        // The loader takes the Activity, so it is built in the constructor.
        model = new CategoryListLoader(activity);
    }

    /**
     * @param actionType loadmore 0,首次加载 1:刷新 2:上拉 3:重试
     */
    public void loadLikeList(int actionType, String listType, String tableType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        String start = "1";
        // 0 and 1 send start "0"; every other value sends "1".
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        // listType and then tableType follow start.
        model.load(getContext(),model.newListCallback(getView()),start,listType,tableType);
    }
    public void loadLikeListPage(int actionType, String categoryCode, String type, String entityId, String getAll) {
        if (actionType == 0) {
            getView().showProgress();
        }
        String start = "1";
        // Same start rule as loadLikeList.
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        // The order here is start, type, categoryCode, entityId, getAll, so type comes before
        // categoryCode even though the parameters list them the other way.
        model.load(getContext(),model.newListCallback(getView()),start,type,categoryCode,entityId,getAll);
    }

}
