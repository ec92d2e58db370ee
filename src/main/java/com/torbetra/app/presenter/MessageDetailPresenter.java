/*
 * Loads the detail of a notification message page by page through a NotifyDetailRequest, with a
 * callback built around the MsgDetailView.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.NotifyDetailRequest;
import com.torbetra.app.view2.MsgDetailView;

public class MessageDetailPresenter extends BasePresenter<MsgDetailView> {
    /**
     * Built once in the constructor and reused for every page.
     */
    private NotifyDetailRequest model;

    public MessageDetailPresenter(MsgDetailView view) {
        super(view);
        model = new NotifyDetailRequest();
    }

    /**
     * pageStatus 0 shows progress. 0 or 1 request page "0", others "1". The page is sent before
     * messageId and messageType.
     */
    public void loadMessageDetail(String messageId, String messageType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showGetMsgDetailProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // For example, pageStatus 2 sends "1", messageId, messageType and shows no progress.
        model.execute(getTag(), model.createCallback(getView()), page, messageId, messageType);
    }
}
