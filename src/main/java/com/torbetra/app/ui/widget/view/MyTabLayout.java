/*
 * A TabLayout whose tabs each use a custom layout holding one text view. setTitle appends one such
 * tab per title, and setMode then restyles the text of every existing custom tab for a dark or
 * light look, so it must run after the tabs are added.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.google.android.material.tabs.TabLayout;

/***
 * 自定义TabLayout
 */
public class MyTabLayout extends TabLayout {


    static final int MODE_DARK = 0;
    static final int MODE_LIGHT = 1;

    private String[] titles;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        TextView textView;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                textView = tab.getCustomView().findViewById(R.id.tutu_viewpager_channel_item);
                textView.getPaint().setFakeBoldText(false);
                // Any mode other than MODE_DARK gets the light styling, and fake bold is cleared
                // in both cases.
                if (mode == MODE_DARK) {
                    textView.setBackgroundResource(R.drawable.tutu_rank_channel_item_selector_one);
                    textView.setTextColor(getResources().getColorStateList(R.color.tutu_rank_channel_text_selector_dark));
                } else {
                    textView.setBackgroundResource(R.drawable.tutu_rank_channel_item_selector_two);
                    textView.setTextColor(getResources().getColorStateList(R.color.tutu_rank_channel_text_selector_light));
                }
            }
        }
    }

    public void setTitle(final String[] titles) {
        this.titles = titles;
        TextView textView;
        // Existing tabs are kept, so each call appends. A null array throws, and an empty one adds
        // nothing.
        for (String title : titles) {
            final Tab tab = newTab();
            tab.setCustomView(R.layout.tutu_viewpager_channel_item_layout);
            // The text is set only when the tab actually got its custom view, but the tab is added
            // either way.
            if (tab.getCustomView() != null) {
                textView = tab.getCustomView().findViewById(R.id.tutu_viewpager_channel_item);
                textView.setText(title);
            }

            this.addTab(tab);
        }

    }


}
