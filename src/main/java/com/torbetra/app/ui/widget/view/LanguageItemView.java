/*
 * A selectable language row: a layout is inflated into this view, its name text view is bound on
 * inflation, and the owner fills in the name, the list position and the selected look. Taps on the
 * name go to the registered listener together with the stored position and the text currently
 * shown.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * 语言选择按钮
 */
public class LanguageItemView extends LinearLayout {

    private TextView nameView;
    private OnLanguageClickListener listener;
    private int languagePosition;

    public LanguageItemView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the item layout with no parent, so the root of that layout must be this class for
     * the cast to succeed. This path runs onFinishInflate and binds nameView, which every setter
     * below needs.
     */
    public static LanguageItemView newInstance(Context context) {
        return (LanguageItemView) LayoutInflater.from(context).inflate(R.layout.tutu_language_select_item_layout, null);
    }

    public int getLanguagePosition() {
        return languagePosition;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.tutu_language_select_item_name);
        // Only the name text view is clickable here. The listener is read at click time, so it may
        // be set after inflation.
        nameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageClick(getLanguagePosition(), nameView.getText().toString());
                }
            }
        });
    }

    public void setLanguageName(int nameResId) {
        setLanguageName(getContext().getString(nameResId));
    }

    public void setLanguageName(String name) {
        // Null or empty names are ignored, which leaves the earlier text in place.
        if (!StringUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setLanguageNameSelect(boolean select) {
        nameView.setTextColor(select ? ContextCompat.getColor(getContext(), R.color.tutu_app_main_color) : Color.BLACK);
        if (select) {
            Drawable drawable = ImageTransforms.getDrawable(getContext(), R.mipmap.com_ic_choose);
            // Bounds must be set here because setCompoundDrawablesRelative draws with the
            // drawable's own bounds, which are given its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawablePadding(5);
            nameView.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            nameView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }


    public LanguageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLanguagePosition(int position) {
        this.languagePosition = position;
    }

    public LanguageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLanguageClickListener(OnLanguageClickListener l) {
        this.listener = l;
    }

    public interface OnLanguageClickListener {

        void onLanguageClick(int position, String name);
    }
}
