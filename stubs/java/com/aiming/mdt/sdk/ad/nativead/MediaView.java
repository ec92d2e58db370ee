/*
 * Stand-in for the AdTiming SDK's MediaView: the slot of a native ad's main image.
 */
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
