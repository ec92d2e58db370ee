/*
 * Stand-in for the AdMob SDK's MediaView: where a native ad's main image or video would go.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
