/*
 * A personal-center list row with a title, an optional content text and an entry indicator, all
 * looked up once the layout is inflated.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

/**
 * 个人中心列表Item
 */

public class PersonalInformationClickView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private View entryView;

    public PersonalInformationClickView(Context context) {
        this(context, null);
    }

    public static PersonalInformationClickView newInstance(Context context) {
        // Inflates with no parent, so the layout root must be this class. This path runs
        // onFinishInflate, which every setter depends on.
        return (PersonalInformationClickView) LayoutInflater.from(context).inflate(R.layout.tutu_personal_information_entry_item_layout, null);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tutu_personal_information_click_item_name);
        contentView = findViewById(R.id.tutu_personal_information_click_item_content);
        entryView = findViewById(R.id.tutu_personal_information_click_item_entry);
        // Content starts hidden and only appears once setContent receives non-empty text.
        contentView.setVisibility(View.GONE);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setContent(String content) {
        // Empty or null content is skipped, so once shown the content stays visible with its last
        // text.
        if (!StringUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    public void setCanEntry(boolean can) {
        // INVISIBLE keeps the indicator's space in the layout, and clickability follows the same
        // flag, so a row without entry ignores taps.
        entryView.setVisibility(can ? View.VISIBLE : View.INVISIBLE);
        setClickable(can);
    }
}
