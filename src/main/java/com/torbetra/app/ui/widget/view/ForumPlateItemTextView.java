/*
 * A text view that applies one fixed text style when it is built and can show a drawable resource
 * on its left edge. Every constructor chains to the three-argument one, so each way of building
 * it, including the static create factory, gets the same style.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.seldato.droid.tutu.R;

public class ForumPlateItemTextView extends AppCompatTextView {

    public static ForumPlateItemTextView create(Context context) {
        return new ForumPlateItemTextView(context);
    }

    public ForumPlateItemTextView(Context context) {
        this(context, null);
    }

    public ForumPlateItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumPlateItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super, so for any attribute the style defines, the style's value
        // replaces the one set through the XML attrs.
        setTextAppearance(context, R.style.ForumPlateItemStyle);
    }


    public void setForumDrawable(int drawableResId){
        Drawable drawable = null;
        // The overload that takes a theme is used on API 21 and up; older releases get the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawable = getResources().getDrawable(drawableResId, null);
        }else{
            drawable = getResources().getDrawable(drawableResId);
        }
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws a drawable at whatever bounds it already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The gap of 5 is in raw pixels, not dp.
        setCompoundDrawablePadding(5);
        setCompoundDrawables(drawable, null, null, null);
    }
}
