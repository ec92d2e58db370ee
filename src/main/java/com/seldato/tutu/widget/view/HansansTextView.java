/*
 * Text view that applies a font loaded from the app's assets to every instance.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体特别一点，=.=
 *
 */
public class HansansTextView extends TextView {

    private Typeface typeface;

    public HansansTextView(Context context) {
        this(context, null);
    }

    public HansansTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HansansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each instance creates its own Typeface from hn.ttf, and Typeface.createFromAsset throws
        // if the asset can't be loaded.
        typeface = Typeface.createFromAsset(context.getAssets(), "hn.ttf");
        this.setTypeface(typeface);
    }

}
