/*
 * Callbacks for app data: bind a FragmentListNetBean, report a load error, show or hide progress,
 * and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.FragmentListNetBean;

public interface AppDataView {
    void bindAppData(FragmentListNetBean netResult);
    void showLoadAppProgress();
    void hideLoadAppProgress();
    void showLoadAppError(String msg);
    Context getContext();
}
