/*
 * Fetches the first page of an app's official replies and relays the outcome to the screen.
 * loadOfficialReplies shows the loading state and then runs the request with a handler built
 * around resultView. ResultView forwards the loaded data, any error and the end of loading to
 * whatever view is attached, and does nothing once that view is gone.
 */
package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.mvp.view.OfficialReplyView;
import com.torbetra.app.request2.OfficialReplyRequest;
import com.torbetra.app.uibean.OfficialReplyNetResult;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Loads the first page of an app's official replies (OfficialReplyRequest) and reports to the
 * screen's OfficialReplyView.
 */
public class OfficialReplyPresenter extends BasePresenter<OfficialReplyView> {

    private OfficialReplyRequest model = new OfficialReplyRequest();
    /**
     * OfficialReplyRequest's handler holds its view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public OfficialReplyPresenter(OfficialReplyView view) {
        super(view);
    }

    public void loadOfficialReplies(String appId) {
        getView().showOfficialReplyLoading();
        // The "0" before appId keeps this load on the first page, so repeated calls reload the
        // same page.
        model.execute(getTag(), model.createHandler(resultView), "0", appId);
    }

    /**
     * Hands OfficialReplyRequest's results on to the screen.
     */
    private class ResultView implements com.torbetra.app.view2.OfficialReplyView {

        /**
         * Empty because loadOfficialReplies has already shown the loading state.
         */
        @Override
        public void showProgress() {
        }

        @Override
        public void bindOfficialReply(OfficialReplyNetResult result) {
            if (getView() != null) {
                getView().onOfficialReplyLoaded(result);
            }
        }

        @Override
        public void showError(String errorMsg) {
            if (getView() != null) {
                getView().showOfficialReplyError(errorMsg);
            }
        }

        @Override
        public void hideProgress() {
            // Ends the loading state that loadOfficialReplies started.
            if (getView() != null) {
                getView().hideOfficialReplyLoading();
            }
        }

        @Override
        public Context getContext() {
            // Returns null once the screen is detached.
            return getView() != null ? getView().getContext() : null;
        }
    }
}
