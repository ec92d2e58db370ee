/*
 * Builds one horizontal row in code, with no layout resource, holding two text views that share
 * the width evenly. setData fills them from an InfoItem, and getView returns the row so the caller
 * can add it to a parent.
 */
package com.android.weiphone.droid.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.model.InfoItem;

/**
 * A row of the game info: name, then value.
 */
public class InfoItemHolder {

    private final LinearLayout view;
    private final TextView nameText;
    private final TextView valueText;

    public InfoItemHolder(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        nameText = new TextView(context);
        valueText = new TextView(context);
        // Width 0 with weight 1 on both children gives each one half of the row, whatever the
        // length of its text.
        view.addView(nameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(valueText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(InfoItem item) {
        nameText.setText(item.getName());
        valueText.setText(item.getValue());
    }

    public LinearLayout getView() {
        return view;
    }
}
