/*
 * Callbacks for a content list: bind a FragmentListNetBean, report an error, hide progress, and
 * supply a Context. No show-progress method is declared.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.FragmentListNetBean;

public interface ContentListView {
    void bindContentList(FragmentListNetBean result);
    void showContentListError(String message);
    void hideContentListProgress();
    Context getContext();
}
