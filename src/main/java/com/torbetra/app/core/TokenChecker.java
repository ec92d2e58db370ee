/*
 * Fetches a fresh token when the stored one is over ten minutes old, then lets the caller
 * continue. The token and its fetch time are kept in SystemShared storage. Callers get onReady at
 * once when the saved time is recent, or after a successful fetch has stored both values.
 */
package com.torbetra.app.core;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.codec.Base64Util;
import com.torbetra.app.api.TutuApiClient;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenChecker {
    /**
     * for token
     * @param callback Callback
     */
    public static void refreshToken(Context context, TokenCallback callback) {
        Log.e("TAG6666", "getImageStatus: 2");
        // A missing token_time reads as 0, so the first call always fetches. Example: a token
        // saved 9 minutes ago is reused, while one saved 11 minutes ago is refreshed.
        if (SystemShared.getValue(NetClient.getInstance().getContext(), "token_time", 0L) + 1000 * 60 * 10 <
                System.currentTimeMillis()) {
            TutuApiClient.getInstance().chaos(new JsonCallback() {
                @Override
                public void onResponse(int resultCode, JSONObject data, String message) {
                    // On any other result code, or when the field is missing, onReady is never
                    // called.
                    if (resultCode == 1) {
                        try {
                            // The chaos field holds Base64 text; its decoded UTF-8 string is
                            // stored as the token.
                            byte[] bytes = Base64Util.decode(data.getString("chaos"));
                            String token = new String(bytes, StandardCharsets.UTF_8);
                            SystemShared.saveValue(NetClient.getInstance().getContext(),
                                    "token_time", System.currentTimeMillis());
                            SystemShared.saveValue(NetClient.getInstance().getContext(), "token", token);
                            callback.onReady();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            callback.onReady();
        }
    }

    public interface TokenCallback {
        void onReady();
    }
}
