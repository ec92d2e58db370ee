/*
 * A text view that draws its start drawable and its text together as one centred group. It forces
 * left gravity so that content starts at the left edge. In onDraw it then shifts the canvas right
 * by half the spare width, less 10 pixels, before normal drawing.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
  public DrawableCenterTextView(Context context) {
    this(context, null);
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Left gravity is needed because the shift in onDraw is measured from the left edge.
    setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    //先获得设置的drawable对象
    Drawable[] drawables = getCompoundDrawablesRelative();
    if (drawables != null) {
      // Only the start drawable at index 0 is considered. Without one, the canvas is not shifted
      // and the text stays left-aligned.
      Drawable drawable = drawables[0];
      if (drawable != null) {
        //获得画笔，求文字的宽度
        float textWidth = getPaint().measureText(getText().toString());
        // For example, with a width of 300, text width 100, drawable width 24 and padding 8, the
        // body is 132 and the shift is (300 - 132) / 2 - 10 = 74 pixels. The text is measured as a
        // single line.
        int drawablePadding = getCompoundDrawablePadding();
        int drawableWidth = 0;
        //获得图片的宽度
        drawableWidth = drawable.getIntrinsicWidth();
        //计算内容的宽度
        float bodyWidth = textWidth + drawableWidth + drawablePadding;
        //在canvas上平移画布
        canvas.translate((getWidth() - bodyWidth) / 2 - 10, 0);
      }
    }
    super.onDraw(canvas);
  }
}
