/*
 * Callbacks for a developer's apps: show progress, bind a CommonNetResult or report an error, hide
 * progress, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.CommonNetResult;

public interface DeveloperAppView {
    void showGetDeveloperAppProgress();
    void bindDeveloperApp(CommonNetResult result);
    void getDeveloperAppError(String msg);
    void hideGetDeveloperAppProgress();

    Context getContext();
}
