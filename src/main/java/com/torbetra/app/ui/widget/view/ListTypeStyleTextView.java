/*
 * Text view that styles itself as a list item type label, with a fixed text appearance and an icon
 * at its start.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.seldato.droid.tutu.R;

public class ListTypeStyleTextView extends AppCompatTextView {

    public ListTypeStyleTextView(Context context) {
        this(context, null);
    }

    public ListTypeStyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTypeStyleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextAppearance(context, R.style.TutuListItemTypeStyle);
        Drawable drawable;
        // The getDrawable overload that takes a theme exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
        }
        //定义显示大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The bounds set above are required because setCompoundDrawablesRelative uses them as
        // given; 7 is the gap in pixels between the icon and the text.
        setCompoundDrawablePadding(7);
        //设置drawableStart
        setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
