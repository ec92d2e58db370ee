/*
 * Fills the game tab from a JSON response. The title and info text are set, and each entry of
 * "items" becomes an InfoItem. The info view is cleared and rebuilt through
 * WDServerActivity.addInfoViews. Game state 1 follows success; state 2 follows a parse failure or
 * a request error.
 */
package com.seldato.droid.tutu;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;
import com.seldato.model.InfoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.io.InputStream;
import java.util.Map;

/**
 * Game info for the game tab: {"title":..., "info":..., "items":[{"name":..., "value":...}]}.
 */
public class GameInfoCallback implements ApiClientListener {

    private final WDServerActivity activity;

    public GameInfoCallback(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int responseCode, Map headers, InputStream is) {
        try {
            JSONObject json = new JSONObject(ApiClient.readString(is));
            // optString does not throw on a missing key, so absent fields only change the text
            // rather than failing the response.
            activity.gameChannelTitle.setText(json.optString("title"));
            activity.gameInfoText.setText(json.optString("info"));
            ArrayList<InfoItem> list = new ArrayList<InfoItem>();
            JSONArray items = json.optJSONArray("items");
            // A missing or non-array "items" gives null, which the loop condition treats as zero
            // entries.
            for (int i = 0; items != null && i < items.length(); i++) {
                // getJSONObject throws if an entry is not an object. That sends the response to
                // state 2 after the title and info have already been set.
                list.add(new InfoItem(items.getJSONObject(i).optString("name"), items.getJSONObject(i).optString("value")));
            }
            // Cleared first so a later response replaces the rows instead of adding to them.
            activity.pokemonInfoView.removeAllViews();
            WDServerActivity.addInfoViews(activity, list);
            activity.showGameState(1);
        } catch (JSONException e) {
            activity.showGameState(2);
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.showGameState(2);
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
