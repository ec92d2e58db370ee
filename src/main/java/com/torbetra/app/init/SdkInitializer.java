/*
 * Static init hook taking a Context; its body performs no work.
 */
package com.torbetra.app.init;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context) {
    }
}
