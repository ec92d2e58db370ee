/*
 * Stand-in for the Appnext SDK's Appnext: initialises nothing and contacts nothing.
 */
package com.appnext.base;

import android.content.Context;

public final class Appnext {

    private Appnext() {
    }

    public static void init(Context context) {
    }
}
