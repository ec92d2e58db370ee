/*
 * Callbacks for three collect operations, each with a progress, a success and an error method:
 * fetching a list bound as CollectNetResult, saving, and syncing. Sync success carries no data,
 * and no hide-progress methods are declared.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.CollectNetResult;

public interface CollectView {
    void getCollectListProgress();
    void getCollectListError(String message);
    void bindCollectData(CollectNetResult result);

    void saveCollectProgress();
    void saveCollectSuccess(String message);
    void saveCollectError(String message);

    void showSyncCollectProgress();
    void syncCollectSuccess();
    void syncCollectError(String message);


    Context getContext();
}
