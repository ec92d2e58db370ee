/*
 * Callbacks for a message detail: show progress, bind a NotifyDetailNetResult or report an error,
 * hide progress, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.NotifyDetailNetResult;

public interface MsgDetailView {
    void showGetMsgDetailProgress();
    void bindMsgDetail(NotifyDetailNetResult msg);
    void showGetMsgDetailError(String errorMsg);
    void hideGetMsgDetailProgress();

    Context getContext();
}
