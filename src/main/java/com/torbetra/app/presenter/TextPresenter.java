/*
 * Loads a list for one mid through a SimpleListModel, and the model's listener reports to the
 * ListLoadView.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.f.task.SimpleListModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class TextPresenter extends BasePresenter<ListLoadView> {

    private SimpleListModel model;

    public TextPresenter(ListLoadView iView) {
        super(iView);

        model = new SimpleListModel();
    }

    /**
     * Tag 0 shows progress, but the tag is never sent. The request is only the mid, so every tag
     * sends the same request.
     */
    public void loadText(String mid, int tag) {

        if (tag == 0)
            getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{mid});
    }
}
