package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.uibean.OfficialReplyNetResult;

/**
 * The view of OfficialReplyPresenter: the official replies to an app's comments.
 */
public interface OfficialReplyView {
    void showOfficialReplyLoading();

    void hideOfficialReplyLoading();

    void showOfficialReplyError(String errorMsg);

    void onOfficialReplyLoaded(OfficialReplyNetResult data);

    Context getContext();
}
