/*
 * Screen contract that receives an ActionItemSection or an error message, toggles its progress
 * indicator and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ActionItemSection;

public interface NotifyView {
    void bindNotify(ActionItemSection section);
    void showGetNotifyError(String error);
    Context getContext();
    void showGetNotifyProgress();
    void hideGetNotifyProgress();
}
