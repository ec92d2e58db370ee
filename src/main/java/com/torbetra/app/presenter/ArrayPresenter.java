/*
 * Submits a JSON array through FragmentListRequest.submit rather than execute. Before submitting,
 * it hides the content list progress when a view is attached, instead of showing it. The handler
 * passed along is built around the view.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.FragmentListRequest;
import com.torbetra.app.view2.ContentListView;
import org.json.JSONArray;

public class ArrayPresenter extends BasePresenter<ContentListView> {
    private FragmentListRequest model;

    public ArrayPresenter(ContentListView view) {
        super(view);
        model = new FragmentListRequest();
    }

    public void submitArray(JSONArray array) {
        if (getView() != null) {
            getView().hideContentListProgress();
        }
        model.submit(getTag(), model.createHandler(getView()), array);
    }
}
