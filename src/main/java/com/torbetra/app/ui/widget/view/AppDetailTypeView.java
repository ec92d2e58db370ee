/*
 * A text view that styles itself with a fixed text appearance and shows a fixed icon at its start
 * edge, 10 pixels from the text. Both are applied in the three-argument constructor, which the
 * other two constructors reach by passing null attributes and a zero default style.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.seldato.droid.tutu.R;

public class AppDetailTypeView extends AppCompatTextView {
  public AppDetailTypeView(Context context) {
    this(context, null);
  }

  public AppDetailTypeView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public AppDetailTypeView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    setTextAppearance(context, R.style.TutuAppDetailTypeStyle);
    Drawable drawable;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The getDrawable overload that takes a theme exists only from API 21, so older devices use
      // the overload without a theme.
      drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
    } else {
      drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
    }
    // Bounds must be set by hand because setCompoundDrawablesRelative, unlike its
    // WithIntrinsicBounds variant, draws the drawable with whatever bounds it already has.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    setCompoundDrawablePadding(10);
    setCompoundDrawablesRelative(drawable, null, null, null);

  }
}
