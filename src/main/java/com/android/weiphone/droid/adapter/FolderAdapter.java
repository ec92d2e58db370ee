/*
 * List adapter that shows each received file name as one line of the platform's single-line row;
 * setData puts the caller's list in place as it is.
 */
package com.android.weiphone.droid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Names of the received files.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> data = new ArrayList<String>();

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null rather than an exception.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated. The cast holds because
        // simple_list_item_1 is a single TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(data.get(position));
        return view;
    }
}
