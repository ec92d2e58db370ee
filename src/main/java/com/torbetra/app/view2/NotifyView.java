package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.NotifyNetResult;

/**
 * Message center list that binds a page of notifications (NotifyNetResult).
 */
public interface NotifyView {
    void showGetNotifyProgress();
    void bindNotify(NotifyNetResult result);
    void showGetNotifyError(String errorMsg);
    void hideGetNotifyProgress();

    Context getContext();
}
