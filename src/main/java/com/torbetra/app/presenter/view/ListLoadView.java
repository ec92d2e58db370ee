package com.torbetra.app.presenter.view;

import com.torbetra.app.forum.ForumHomeData;

import lib.mvp.base.view.contract.BaseLoadView;

public interface ListLoadView extends BaseLoadView<ForumHomeData> {
    void showLoadListError(String field);
}
