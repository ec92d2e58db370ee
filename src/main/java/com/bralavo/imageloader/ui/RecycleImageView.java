/*
 * Skips drawing when its drawable is a BitmapDrawable whose bitmap has been recycled, since Canvas
 * throws on a recycled bitmap; any other drawable is drawn as usual.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap may be recycled by the image cache: a recycled bitmap is not drawn.
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && b.isRecycled()) {
                // Returning here leaves the image area empty until a new drawable is set.
                return;
            }
        }
        super.onDraw(canvas);
    }
}
