/*
 * Draws a filled dome that serves as a background. The dome is the upper half of an oval that is
 * wider than the view, with the chord closing it. A styled mode picks how the oval is placed
 * relative to the view's height and how far it overhangs each side. A styled color fills the dome.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seldato.droid.tutu.R;

/**
 * 圆弧背景
 */

public class TopArcView extends View {
    private int arcMode;
    private int arcColor;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_FLAT = 1;
    private static final int MODE_HIGH = 2;
    private Paint arcPaint;
    private RectF arcRect;

    public TopArcView(Context context) {
        this(context, null);
    }


    public TopArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styled attribute index 0 selects the mode (default MODE_DEFAULT), and index 1 gives the
        // fill color (default opaque white).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcBackgroundView);
        arcMode = ta.getInt(0, MODE_DEFAULT);
        arcColor = ta.getColor(1, 0xffffffff);
        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcRect = new RectF();

        ta.recycle();
    }






    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The arc is drawn in the view's own coordinates, so the bounds are taken relative to it.
        right -= left; bottom -= top; left = 0; top = 0;
        // For a view 300 wide and 100 high: MODE_HIGH uses an oval from y = 50 to 200, centered at
        // 125, so the dome shows from y = 50 down. MODE_FLAT uses an oval from 0 to 100, so the
        // dome fills only the top half.
        if (arcMode == MODE_HIGH) {
            arcRect.top = top + (bottom - top) / 2;
            arcRect.bottom = bottom * 2;
            arcRect.left = left - 150;
            arcRect.right = right + 150;
        } else if (arcMode == MODE_FLAT) {
            arcRect.top = top ;
            arcRect.bottom = bottom ;
            arcRect.left = left - 100;
            arcRect.right = right + 100;
        } else {
            arcRect.top = top ;
            arcRect.bottom = bottom * 2;
            arcRect.left = left  - 70 ;
            arcRect.right = right + 70 ;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sweeping -180 degrees from the 3 o'clock position traces the top half of the oval. With
        // useCenter false and a fill style, the area between the arc and its chord is filled.
        canvas.drawArc(arcRect, 0, -180f, false, arcPaint);

    }
}
