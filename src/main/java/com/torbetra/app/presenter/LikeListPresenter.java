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
    public void loadLikeList(int actionType, String sort, String keyword) {
        if (actionType == 0) {
            getView().showProgress();
        }
        String start = "1";
        // 0 and 1 send start "0"; every other value sends "1".
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        // sort and then keyword follow start.
        model.load(getContext(),model.newListCallback(getView()),start,sort,keyword);
    }
    public void loadLikeListPage(int actionType, String pkgName, String type, String rank, String cat_id) {
        if (actionType == 0) {
            getView().showProgress();
        }
        String start = "1";
        // Same start rule as loadLikeList.
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        // The order here is start, type, pkgName, rank, cat_id, so type comes before pkgName even
        // though the parameters list them the other way.
        model.load(getContext(),model.newListCallback(getView()),start,type,pkgName,rank,cat_id);
    }

}
