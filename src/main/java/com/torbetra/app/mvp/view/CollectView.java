package com.torbetra.app.mvp.view;

import android.content.Context;

/**
 * The view of CollectPresenter: saving or cancelling the app as a favourite.
 */
public interface CollectView {
    void onCollectStart();

    void onCollectError(String msg);

    void onCollectSuccess(String state);

    Context getContext();
}
