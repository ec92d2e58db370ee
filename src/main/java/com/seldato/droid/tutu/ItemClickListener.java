/*
 * Finds the tapped data row by comparing the clicked view, by identity, with each ItemView's view.
 * The matching index is passed to updateSelection.
 */
package com.seldato.droid.tutu;

import android.view.View;

import com.android.weiphone.droid.view.ItemView;

/**
 * A tap on a data row checks or unchecks it.
 */
public class ItemClickListener implements View.OnClickListener {

    private final WDCheckInActivity activity;

    public ItemClickListener(WDCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.items.size(); i++) {
            if (((ItemView) activity.items.get(i)).getView() == v) {
                activity.updateSelection(i);
                // Stops at the first match; a view that is not in the list changes nothing.
                return;
            }
        }
    }
}
