/*
 * Loads the official replies of a thread page by page through an OfficialReplyRequest. Progress
 * appears only for pageStatus 0; 0 and 1 ask for page "0" and other values "1". The page is sent
 * before threadId.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.OfficialReplyRequest;
import com.torbetra.app.view2.OfficialReplyView;

public class ItemListPresenter extends BasePresenter<OfficialReplyView> {
    private OfficialReplyRequest model;

    public ItemListPresenter(OfficialReplyView view) {
        super(view);
        model = new OfficialReplyRequest();
    }

    public void loadItemList(String threadId, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createHandler(getView()), page, threadId);
    }
}
