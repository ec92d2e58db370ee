/*
 * List adapter over the fixed array PortModeNames.names. The row count, the items and the row text
 * all come from that array, and an item's id is its position, which is also its index in the
 * array.
 */
package com.android.weiphone.droid.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.droid.tutu.PortModeNames;

/**
 * The port modes to choose from, by their names.
 */
public class PortListAdapter extends BaseAdapter {

    private final Context context;

    public PortListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PortModeNames.names.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no range check here; the position has to be one the list view got from
        // getCount.
        return PortModeNames.names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // A recycled row is reused, and only a missing one is inflated.
        view.setText(PortModeNames.names[position]);
        return view;
    }
}
