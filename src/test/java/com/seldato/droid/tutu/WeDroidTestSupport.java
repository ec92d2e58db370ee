package com.seldato.droid.tutu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torbetra.app.StoreStandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the WeDroid tests share: a free local port, the store stand-in as the WeDroid server, and
 * waiting for background work to reach the main thread.
 */
final class WeDroidTestSupport {

    private WeDroidTestSupport() {
    }

    /**
     * Drops the WeDroid state of an earlier test (its application is gone), readies it for this one
     * and lets its server listen on a free port.
     */
    static WeDroidApplication reset() throws Exception {
        java.lang.reflect.Field instance = WeDroidApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WeDroidApplication application = WeDroidApplication.getInstance();
        AppConfig.port = freePort();
        AppConfig.serverPort = AppConfig.port;
        return application;
    }

    /** Makes the active network a connected wifi one. */
    static void wifi(Context context) {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * A WebService (listening on AppConfig.port when started) handed to the screens that bind it.
     */
    static com.android.weiphone.droid.explorer.WebService webService(boolean started) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<com.android.weiphone.droid.explorer.WebService> controller =
                org.robolectric.Robolectric.buildService(com.android.weiphone.droid.explorer.WebService.class);
        if (started) {
            controller.create();
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, com.android.weiphone.droid.explorer.WebService.class),
                controller.get().onBind(null));
        return controller.get();
    }

    /** GET of path on this phone's WebService, as the other phone asks it. */
    static String get(String path) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + AppConfig.port + "/" + path).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return com.dalnevo.android.api.ApiClient.readString(in);
        }
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Points the app at the store stand-in (stubs/server), which the WeDroid client then uses as its
     * server, and returns the stand-in's WeDroid data.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> storeStandIn(Context context) throws Exception {
        StoreStandIn.pointAppAt(context);
        return (Map<String, Object>) StoreStandIn.data().get("wedroid");
    }

    /** Runs the main looper until condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
