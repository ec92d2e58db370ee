/*
 * Callback of the data-list request. Whatever the outcome, it first dismisses the shared
 * LoadingDialog, then either hands the body text to fillMoveItems or shows the request error with
 * no message.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;
import com.dalnevo.utils.qrcode.view.LoadingDialog;

import java.io.InputStream;
import java.util.Map;

/**
 * The other phone's data list: fills the rows.
 */
public class DataListListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public DataListListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        LoadingDialog.getInstance().dismiss();
        // The whole body is read as one string on the callback's thread before it is handed over.
        WDCheckInActivity.fillMoveItems(activity, ApiClient.readString(is));
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the error is shown, so the spinner does not stay over it.
        LoadingDialog.getInstance().dismiss();
        WDCheckInActivity.showRequestError(activity, null);
    }

    @Override
    public void onUploadProgress(int totalSize, int sentSize) {
    }

    @Override
    public void onDownloadProgress(int totalSize, int downloadedSize) {
    }

    @Override
    public void onCancelled() {
    }
}
