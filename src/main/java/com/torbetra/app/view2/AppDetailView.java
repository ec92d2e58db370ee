/*
 * AppDetailPresenter2 calls showLoadDetailProgress before every load. The other methods bind an
 * AppDetailBean, report a failure or hide progress.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailBean;

public interface AppDetailView {
    void showLoadDetailProgress();
    void bindAppInfo(AppDetailBean bean);
    void showLoadDetailFailed(String msg);
    void hideDetailProgress();

    Context getContext();
}
