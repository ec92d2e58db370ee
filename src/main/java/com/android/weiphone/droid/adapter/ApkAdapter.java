/*
 * List adapter for received APK info, shown in the platform's two-line row. The first line is the
 * label; the second is the package name and version name, or the file path when the package name
 * is null.
 */
package com.android.weiphone.droid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.weiphone.droid.explorer.req.objs.ApkInfo;

import java.util.ArrayList;

/**
 * The received APKs: label, and package and version when the archive tells them.
 */
public class ApkAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ApkInfo> data = new ArrayList<ApkInfo>();

    public ApkAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ApkInfo> data) {
        // The adapter keeps the caller's list itself rather than a copy; after changing it, the
        // caller has to tell the list view to refresh.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a row is inflated only when there is none to
        // reuse.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ApkInfo info = data.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(info.getLabel());
        ((TextView) view.findViewById(android.R.id.text2)).setText(info.getPackageName() == null ? info.getFilepath()
                : info.getPackageName() + "  " + info.getVersionName());
        return view;
    }
}
