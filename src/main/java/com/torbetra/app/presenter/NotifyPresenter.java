/*
 * Loads a notification list of one type page by page through a NotifyListRequest, with a callback
 * built around the NotifyView.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.NotifyListRequest;
import com.torbetra.app.view2.NotifyView;

public class NotifyPresenter extends BasePresenter<NotifyView> {
    private NotifyListRequest model;

    public NotifyPresenter(NotifyView view) {
        super(view);
        model = new NotifyListRequest();
    }

    /**
     * Here the notify type goes before the page. pageStatus 0 shows progress; 0 or 1 send "0", other
     * values "1".
     */
    public void loadNotify(String notifyType, int pageStatus) {
        if (pageStatus == 0) {
            getView().showGetNotifyProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // For example, a type t with pageStatus 2 sends t, then "1", and shows no progress.
        model.execute(getTag(), model.createCallback(getView()), notifyType, page);
    }
}
