/*
 * Screen contract for an app detail page: receives an AppDetailBean or an error message, shows and
 * hides progress, and provides a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailBean;

public interface AppDetailView {
    void bindAppInfo(AppDetailBean bean);

    void showLoadDetailFailed(String error);

    Context getContext();

    void showLoadDetailProgress();

    void hideDetailProgress();

}
