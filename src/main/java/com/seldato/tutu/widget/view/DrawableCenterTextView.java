/*
 * Text view that draws its left icon and text as one block centred horizontally, then moves that
 * block 10 pixels further left.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d[] = this.getCompoundDrawables();
        if (d != null) {
            Drawable drawable = d[0];
            if (drawable != null) {
                String text = getText().toString();
                TextPaint paint = getPaint();
                float dis = paint.measureText(text);
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();

                float bodyWidth = dis + drawableWidth + drawablePadding;
                // Width 200, text 60, icon 24 and padding 8 give a 92-wide block; half the free
                // space is 54 and the fixed 10 makes the shift 44. With no left icon the text
                // stays where left gravity puts it.
                canvas.translate((getWidth() - bodyWidth) / 2 - 10, 0);
            }
        }
        super.onDraw(canvas);
    }

}
