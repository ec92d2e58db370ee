/*
 * Declares a factory that turns an Android Context into a GCAdNative ad loader.
 */
package com.alberia.ad;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface GCAdManager {
    GCAdNative createAdNative(Context context);
}
