/*
 * Stand-in for the Umeng push SDK's PushAgent: registers with no push service; no message ever
 * arrives. Only the members the app calls.
 */
package com.umeng.message;

import android.content.Context;

public final class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
