package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.ListAppBean;

import java.util.List;

/**
 * The view of RelatedAppPresenter: apps of the same category ("you may like").
 */
public interface RelatedAppView {
    void showRelatedAppLoading();

    void onMayLikeLoaded(List<ListAppBean> list);

    void onMayLikeError(String msg);

    void onToastError(String error);

    Context getContext();
}
