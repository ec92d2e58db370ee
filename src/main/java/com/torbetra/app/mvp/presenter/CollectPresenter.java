package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.mvp.view.CollectView;
import com.torbetra.app.request2.CollectRequest;
import com.torbetra.app.uibean.CollectNetResult;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Saves or cancels an app as a favourite (CollectRequest, "collect_app") and reports to the
 * screen's CollectView.
 */
public class CollectPresenter extends BasePresenter<CollectView> {

    private CollectRequest model;
    /**
     * CollectRequest's callback holds its view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public CollectPresenter(CollectView view) {
        super(view);
        model = new CollectRequest(getActivity());
    }

    /**
     * @param operator "favorite" or "cancel"
     */
    public void collect(String appId, String operator) {
        getView().onCollectStart();
        model.execute(getTag(), model.createFavoriteCallback(resultView), CollectRequest.COLLECT_APP, appId, operator);
    }

    /**
     * Hands CollectRequest's save results on to the screen; the list and sync results are not
     * asked for here.
     */
    private class ResultView implements com.torbetra.app.view2.CollectView {

        @Override
        public void saveCollectSuccess(String message) {
            if (getView() != null) {
                getView().onCollectSuccess(message);
            }
        }

        @Override
        public void saveCollectError(String message) {
            if (getView() != null) {
                getView().onCollectError(message);
            }
        }

        @Override
        public void saveCollectProgress() {
        }

        @Override
        public void getCollectListProgress() {
        }

        @Override
        public void getCollectListError(String message) {
        }

        @Override
        public void bindCollectData(CollectNetResult result) {
        }

        @Override
        public void showSyncCollectProgress() {
        }

        @Override
        public void syncCollectSuccess() {
        }

        @Override
        public void syncCollectError(String message) {
        }

        @Override
        public Context getContext() {
            return getView() != null ? getView().getContext() : null;
        }
    }
}
