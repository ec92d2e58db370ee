/*
 * Callbacks for an about screen: bind an AboutInfoBean, show an error message, show or hide
 * progress.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.AboutInfoBean;

public interface AboutView {

    void bindAbout(AboutInfoBean bean);

    void showError(String msg);

    Context getContext();
    void showProgress();
    void hideProgress();
}
