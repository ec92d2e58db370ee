/*
 * Receives the answer to an update check through the ApiClientListener callbacks. A response
 * closes the shared loading dialog, then passes the body text and the prompt flag to
 * WeDroidApplication.handleUpdateResult. An error or a cancel only closes the dialog, and progress
 * events are ignored.
 */
package com.seldato.droid.tutu;

import android.widget.Toast;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;
import com.dalnevo.utils.qrcode.view.LoadingDialog;

import java.io.InputStream;
import java.util.Map;

/**
 * Answer of the update check: closes the wait dialog and hands the body to handleUpdateResult.
 */
public class UpdateCallback implements ApiClientListener {

    private final WeDroidApplication application;
    /**
     * Passed unchanged to handleUpdateResult; when false, a failed check also stays silent.
     */
    private final boolean showNoUpdatePrompt;

    public UpdateCallback(WeDroidApplication application, boolean showNoUpdatePrompt) {
        this.application = application;
        this.showNoUpdatePrompt = showNoUpdatePrompt;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        // Dismissed before the body is read, so the dialog still closes if reading or handling
        // throws.
        LoadingDialog.getInstance().dismiss();
        WeDroidApplication.handleUpdateResult(application, ApiClient.readString(is), showNoUpdatePrompt);
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog.getInstance().dismiss();
        if (showNoUpdatePrompt) {
            // A failure is only reported for a check that asked for the no-update prompt.
            Toast.makeText(application, R.string.wd_update_check_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUploadProgress(int totalSize, int sentSize) {
    }

    @Override
    public void onDownloadProgress(int totalSize, int downloadedSize) {
    }

    @Override
    public void onCancelled() {
        LoadingDialog.getInstance().dismiss();
    }
}
