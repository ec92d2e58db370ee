/*
 * Handles the answer to the request for the other phone's device info. The loading dialog closes
 * first, and the body is read once. It is then parsed as a JSON object into a DeviceInfo for the
 * check-in screen. A body that is not a JSON object goes to ApiResult.fromBody instead, so the
 * server's own error can be shown. A failed request shows a generic error.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;
import com.dalnevo.utils.qrcode.view.LoadingDialog;
import com.android.weiphone.droid.data.model.DeviceInfo;
import com.dalnevo.android.entity.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Map;

/**
 * The other phone's device info: shown, then its data list is asked for.
 */
public class DeviceInfoReceiveListener implements ApiClientListener {

    private final WDCheckInActivity activity;

    public DeviceInfoReceiveListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        LoadingDialog.getInstance().dismiss();
        // The body is read into a string so the same text can feed either the device-info path or
        // the error path.
        String body = ApiClient.readString(is);
        try {
            WDCheckInActivity.showDeviceInfo(activity, new DeviceInfo(new JSONObject(body)));
        } catch (JSONException e) {
            WDCheckInActivity.showRequestError(activity, ApiResult.fromBody(body));
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the error, so it does not stay on screen over the
        // message.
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
