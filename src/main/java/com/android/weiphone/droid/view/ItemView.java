/*
 * Builds a selectable row in code for one data type and keeps the choice in checkState rather than
 * in the CheckBox. The owner sets the type, then the item; toggle changes only the stored state,
 * so refresh must follow to show it.
 */
package com.android.weiphone.droid.view;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.weiphone.droid.data.model.MoveItem;
import com.android.weiphone.droid.util.AppInfoLoader;

/**
 * A row of the data list on the receiving phone: a check box, the type's name with its count, and
 * the size. A type with entries starts checked; one without cannot be checked.
 */
public class ItemView {

    private final LinearLayout view;
    private final CheckBox checkBox;
    private final TextView nameText;
    private final TextView sizeText;
    private int type;
    private MoveItem item;
    private int checkState;

    public ItemView(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        checkBox = new CheckBox(activity);
        // The box neither takes clicks nor focus, so a tap goes to the row, whose handler is
        // expected to call toggle and then refresh.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        nameText = new TextView(activity);
        sizeText = new TextView(activity);
        view.addView(checkBox);
        view.addView(nameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(sizeText);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItem(MoveItem item) {
        this.item = item;
        // Each new item resets the choice: checked when it has entries, unchecked otherwise.
        checkState = item.getCount() > 0 ? 1 : 0;
        refresh();
    }

    public LinearLayout getView() {
        return view;
    }

    /** 1 checked, 0 not. */
    public int getCheckState() {
        return checkState;
    }

    public void toggle() {
        if (item != null && item.getCount() > 0) {
            // Flips between 1 and 0; an empty or unset item is ignored here, so it can never
            // become checked.
            checkState = 1 - checkState;
        }
    }

    public void refresh() {
        checkBox.setChecked(checkState == 1);
        checkBox.setEnabled(item != null && item.getCount() > 0);
        // The type must be set before this runs, or nameOf receives the default 0.
        nameText.setText(MoveItem.nameOf(type) + " (" + getCount() + ")");
        sizeText.setText(AppInfoLoader.formatSize(getSize()));
    }

    public long getSize() {
        return item == null ? 0 : item.getSize();
    }

    public int getCount() {
        return item == null ? 0 : item.getCount();
    }
}
