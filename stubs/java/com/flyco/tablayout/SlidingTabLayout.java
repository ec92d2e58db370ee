/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (no registry serves FlycoTabLayout): a
 * scrollable row of tab titles bound to a ViewPager. A tap moves the pager; a page change marks
 * its tab, drawn on a rounded background in the selected colour over the strip's colour.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentTab;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.argb(0xaa, 0xff, 0xff, 0xff);
    private int stripColor = Color.TRANSPARENT;
    private int selectedTabColor = Color.TRANSPARENT;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabs();
            scrollToTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads none of FlycoTabLayout's tl_ XML attributes from attrs, so colours and sizes come only
     * from the setters and the defaults above.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one tab per title and follows the pager. currentTab is the tab marked at first.
     */
    public void setViewPager(ViewPager vp, String[] titles, int currentTab) {
        // Unlike FlycoTabLayout, which throws when titles are empty or their count differs from
        // the pager's page count, this stub checks neither; with no titles, currentTab is clamped
        // to 0, since min(currentTab, -1) is -1 and max(0, -1) is 0.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tabsContainer.addView(tab, lp);
        }
        this.currentTab = Math.max(0, Math.min(currentTab, titles.length - 1));
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return (TextView) tabsContainer.getChildAt(tab);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    /**
     * stripColor fills the row behind the tabs; selectedColor is the rounded background of the
     * selected tab.
     */
    public void setTextSelectBackGroud(int stripColor, int selectedColor) {
        this.stripColor = stripColor;
        this.selectedTabColor = selectedColor;
        updateTabs();
    }

    /**
     * Marks the selected tab with a rounded background rather than FlycoTabLayout's drawn
     * indicator line.
     */
    private void updateTabs() {
        tabsContainer.setBackgroundColor(stripColor);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            if (selected) {
                GradientDrawable pill = new GradientDrawable();
                pill.setColor(selectedTabColor);
                pill.setCornerRadius(dp(16));
                tab.setBackground(pill);
            } else {
                tab.setBackground(null);
            }
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
