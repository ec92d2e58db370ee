/*
 * Callbacks receiving a DownloadActionBar when it is attached, detached or changed.
 */
package com.torbetra.app.view.downloadview;

public interface ActionBarListener {

    void onActionBarAttached(DownloadActionBar actionBar);

    void onActionBarDetached(DownloadActionBar actionBar);

    void onActionBarChanged(DownloadActionBar actionBar);

}
