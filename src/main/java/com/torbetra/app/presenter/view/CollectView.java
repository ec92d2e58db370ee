/*
 * Screen contract covering three collection operations: loading an ItemListSection, saving and
 * syncing. Each has its own success or error callbacks and its own progress call, and getContext
 * supplies the Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ItemListSection;

public interface CollectView {
    void bindCollectData(ItemListSection section);
    void getCollectListError(String field);
    Context getContext();
    void getCollectListProgress();
    void saveCollectSuccess(String field);
    void saveCollectError(String field);
    void saveCollectProgress();
    void syncCollectSuccess();
    void syncCollectError(String field);
    void showSyncCollectProgress();
}
