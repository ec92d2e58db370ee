/*
 * Screen contract for a message detail page: receives a SpecialItemSection or an error message,
 * and shows and hides progress.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.SpecialItemSection;

public interface MsgDetailView {
    void bindMsgDetail(SpecialItemSection section);
    void showGetMsgDetailError(String error);
    Context getContext();
    void showGetMsgDetailProgress();
    void hideGetMsgDetailProgress();
}
