/*
 * Starts an app-detail request for the screen and forwards the request's data, failure and
 * progress-end callbacks to it through a private adapter that drops them when no view is attached.
 */
package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.mvp.view.AppDetailView;
import com.torbetra.app.request2.AppDetailRequest;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Loads an app's detail (AppDetailRequest, "getAppDetailInfo") and reports to the screen's
 * AppDetailView.
 */
public class AppDetailPresenter extends BasePresenter<AppDetailView> {

    private AppDetailRequest model = new AppDetailRequest();
    /**
     * AppDetailRequest's handler holds its view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public AppDetailPresenter(AppDetailView view) {
        super(view);
    }

    public void loadAppDetail(String appId, String userId, String token) {
        getView().onDetailLoading();
        // Results come back only through resultView, which maps each request callback onto the
        // matching screen callback.
        model.execute(getTag(), model.createHandler(resultView), AppDetailRequest.APP_DETAIL_ACTION, appId, userId, token);
    }

    /**
     * Hands AppDetailRequest's results on to the screen.
     */
    private class ResultView implements com.torbetra.app.view2.AppDetailView {

        /**
         * Left empty because loadAppDetail already signals loading before the request starts.
         */
        @Override
        public void showLoadDetailProgress() {
        }

        @Override
        public void bindAppInfo(AppDetailBean bean) {
            // Checked on each callback; when getView() returns null the result is dropped.
            if (getView() != null) {
                getView().onDetailUpdated(bean);
            }
        }

        @Override
        public void showLoadDetailFailed(String msg) {
            if (getView() != null) {
                getView().onLoadError(msg);
            }
        }

        @Override
        public void hideDetailProgress() {
            if (getView() != null) {
                getView().hideDetailLoading();
            }
        }

        @Override
        public Context getContext() {
            // Yields null rather than failing when no view is attached.
            return getView() != null ? getView().getContext() : null;
        }
    }
}
