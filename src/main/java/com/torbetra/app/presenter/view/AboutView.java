/*
 * Screen contract that receives SocialLinks or an error message, shows and hides progress, and
 * supplies its Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.SocialLinks;

public interface AboutView {
    void bindAbout(SocialLinks links);
    void showError(String error);
    Context getContext();
    void showProgress();
    void hideProgress();
}
