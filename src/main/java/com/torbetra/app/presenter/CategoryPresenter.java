package com.torbetra.app.presenter;

import com.torbetra.app.request2.ClassifyListRequest;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class CategoryPresenter extends BasePresenter<FragmentListView>{

    private ClassifyListRequest model = new ClassifyListRequest();

    public CategoryPresenter(FragmentListView view) {
        super(view);
    }

    public void loadCategory(String classifyType,int loadType) {
        // loadType only decides whether progress shows. Every load sends only classifyType, with no
        // page value.
        if (loadType==0){
            getView().showProgress();
        }
        model.load(getContext(),model.createCallback(getView()),classifyType);
    }

}
