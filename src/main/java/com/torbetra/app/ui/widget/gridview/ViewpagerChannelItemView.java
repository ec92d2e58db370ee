/*
 * Groups one inner TextView, found by id among this layout's children, behind setters for click
 * listener, text, size, color and background. Each setter looks the TextView up on first use and
 * caches it, so setters work only once the children exist, as after inflate.
 */
package com.torbetra.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.droid.tutu.R;

public class ViewpagerChannelItemView extends RelativeLayout {

    /**
     * Cached inner label; null until the first setter call finds it.
     */
    private TextView textView;

    public ViewpagerChannelItemView(Context context) {
        this(context, null);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpagerChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clicks register on the inner TextView instead of this container.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (null == textView) {
            textView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        textView.setOnClickListener(listener);
    }

    /**
     * Resolves the string resource through this view's context, then reuses the String overload.
     */
    public void setText(int textId) {
        setText(getContext().getString(textId));
    }

    public void setText(String text) {
        if (null == textView) {
            textView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        textView.setText(text);
    }

    /**
     * The int goes to TextView.setTextSize, which treats it as scaled pixels.
     */
    public void setTextSize(int textSize) {
        if (null == textView) {
            textView = findViewById(R.id.tutu_viewpager_channel_item);
        }
        textView.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        if (null == textView) {
            textView = findViewById(R.id.tutu_viewpager_channel_item);
        }

        textView.setTextColor(textColor);
    }

    /**
     * Takes a drawable resource id, not a color value.
     */
    public void setBackGround(int backGround) {
        if (null == textView) {
            textView = findViewById(R.id.tutu_viewpager_channel_item);
        }

        textView.setBackgroundResource(backGround);
    }

    /**
     * Inflating with a null parent skips the XML root's layout params; the cast requires the
     * layout's root to be this class.
     */
    public static ViewpagerChannelItemView inflate(Context context) {
        return (ViewpagerChannelItemView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_viewpager_channel_item_layout, null);
    }
}
