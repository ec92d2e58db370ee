package com.seldato.net.request;

import com.dalnevo.android.api.ApiClient;
import com.dalnevo.android.api.ApiClientListener;
import com.seldato.core.app.ContextHolder;

/**
 * Requests of the server screen to the WeDroid server.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GET game_info; the listener gets JSON {"title":..., "items":[{"name":..., "value":...}]}.
     */
    public void requestGameInfo(ApiClientListener listener) {
        ApiClient.getInstance(ContextHolder.getInstance().getContext()).requestServer("game_info", null, listener);
    }
}
