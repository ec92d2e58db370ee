/*
 * Runs a search into a FragmentListView through a VideoListRequest that is built from the
 * constructor's activity. search calls searchWithKeyword with an empty url.
 */
package com.torbetra.app.presenter;

import android.app.Activity;

import com.torbetra.app.request2.VideoListRequest;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class SearchResultPresenter extends BasePresenter<FragmentListView> {

    private VideoListRequest model ;

    public SearchResultPresenter(FragmentListView view, Activity activity) {
        super(view);
        model = new VideoListRequest(activity);
    }

    public void search(int actionType,String keyword){
        searchWithKeyword(actionType,"",keyword);
    }

    public void searchWithKeyword(int actionType,String url,String keyword){
        if (actionType==0){
            getView().showProgress();
        }
        String start = "1";
        if (actionType== 0 || actionType==1){
            start = "0";
        }
        // The keyword goes only to the callback. The request itself gets start and then url, with
        // start "0" for actionType 0 or 1 and "1" otherwise.
        model.load(getContext(),model.createCallback(getView(),keyword),start,url);
    }
}
