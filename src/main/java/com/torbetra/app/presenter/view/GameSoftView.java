/*
 * Screen contract for game and software listings. Each list arrives as ListItem entries through
 * its own bind call, with its own error and progress calls. Search main data arrives as
 * ForumHomeData with a separate error callback.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.forum.ForumHomeData;

import java.util.List;

public interface GameSoftView {
    void bindGameData(List<ListItem> data);
    void showLoadGameError(String error);
    Context getContext();
    void showLoadGameProgress();
    void showLoadingProgress();
    void bindSoftData(List<ListItem> data);
    void bindSearchMainData(ForumHomeData data);
    void showLoadSoftError(String error);
    void showLoadSoftProgress();
    void showLoadMainDataError(String error);
}
