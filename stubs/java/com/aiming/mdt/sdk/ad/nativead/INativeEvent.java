/*
 * Stand-in for the AdTiming SDK's INativeEvent: what gives a native ad its view binding.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

public interface INativeEvent {
    INativeViewEvent getNativeViewEvent(Context context);
}
