/*
 * Callbacks for a home screen with three data sets: main search data as a FragmentListNetBean, and
 * soft and game lists of ListItem. Each set has its own error method, the main data uses
 * showLoadingProgress, and none has a hide.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.util.List;

public interface HomeDataView {
    void bindSearchMainData(FragmentListNetBean netResult);
    void bindSoftData(List<ListItem> data);
    void bindGameData(List<ListItem> data);
    void showLoadSoftProgress();
    void showLoadingProgress();
    void showLoadMainDataError(String msg);
    void showLoadSoftError(String msg);
    void showLoadGameError(String msg);
    void showLoadGameProgress();

    Context getContext();
}
