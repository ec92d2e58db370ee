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
        // Applied after super, so this style's text attributes override any given in XML.
        setTextAppearance(context, R.style.ForumPlateItemStyle);
    }


    public void setForumDrawable(int drawable){
        Drawable navigationDrawable = null;
        // The overload taking a theme exists only from API 21; older releases use the one-argument
        // form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            navigationDrawable = getResources().getDrawable(drawable, null);
        }else{
            navigationDrawable = getResources().getDrawable(drawable);
        }
        // setCompoundDrawables draws nothing without bounds, so they come from the drawable's
        // minimum size.
        navigationDrawable.setBounds(0, 0, navigationDrawable.getMinimumWidth(), navigationDrawable.getMinimumHeight());
        setCompoundDrawablePadding(5);
        setCompoundDrawables(navigationDrawable, null, null, null);
    }
}
