/*
 * Loads the ranking area list. Progress is shown only when a view is attached, then a
 * RankingAreaRequest runs with just the tag and a handler built from the view, sending no values.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.RankingAreaRequest;
import com.torbetra.app.view2.AreaDataView;

public class AreaPresenter extends BasePresenter<AreaDataView> {
    private RankingAreaRequest model;

    public AreaPresenter(AreaDataView view) {
        super(view);
        model = new RankingAreaRequest();
    }

    public void loadAreas() {
        if (getView() != null) {
            getView().showLoadAreaProgress();
        }
        model.execute(getTag(), model.createHandler(getView()));
    }
}
