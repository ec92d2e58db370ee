package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.OtherLikeHelper;
import com.torbetra.app.mvp.view.RelatedAppView;
import com.torbetra.app.request2.MayLikeLoader;

import java.util.ArrayList;
import java.util.List;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Loads the other apps of an app's category (MayLikeLoader) and reports to the screen's
 * RelatedAppView.
 */
public class RelatedAppPresenter extends BasePresenter<RelatedAppView> {

    private MayLikeLoader model = new MayLikeLoader();
    /**
     * MayLikeLoader's callback holds its view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public RelatedAppPresenter(RelatedAppView view) {
        super(view);
    }

    public void loadRelatedApps(String category, String appId) {
        getView().showRelatedAppLoading();
        model.execute(getTag(), model.createCallback(resultView), category, appId);
    }

    /**
     * Hands MayLikeLoader's results on to the screen.
     */
    private class ResultView implements com.torbetra.app.view2.MayLikeView {

        @Override
        public void showGetMayLikeProgress() {
        }

        @Override
        public void getMayLikeError(String msg) {
            if (getView() != null) {
                getView().onMayLikeError(msg);
            }
        }

        @Override
        public void bindMayLike(List<OtherLikeHelper> list) {
            if (getView() != null) {
                getView().onMayLikeLoaded(new ArrayList<ListAppBean>(list));
            }
        }

        @Override
        public Context getContext() {
            return getView() != null ? getView().getContext() : null;
        }
    }
}
