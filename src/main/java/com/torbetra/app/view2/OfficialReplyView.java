package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.OfficialReplyNetResult;

/**
 * List of the official replies of a thread (OfficialReplyNetResult).
 */
public interface OfficialReplyView {
    void showProgress();
    void bindOfficialReply(OfficialReplyNetResult result);
    void showError(String errorMsg);
    void hideProgress();

    Context getContext();
}
