package com.welvelor.android.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter (ListView, popup lists) over one row layout: each row is inflated once with a
 * CommonViewHolder kept in its tag (initHolder runs then), and bindData fills it for an item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Gets the clicks that a row hands on for an item; the id tells which control was clicked.
     */
    public interface OnItemButtonClickListener<T> {
        void onItemButtonClick(Object id, T item);
    }

    protected final Context context;
    private final int layoutRid;
    private final List<T> data = new ArrayList<>();
    private OnItemButtonClickListener<T> onItemButtonClickListener;

    public CommonAdapter(Context context, int layoutRid) {
        this.context = context;
        this.layoutRid = layoutRid;
    }

    public abstract void initHolder(CommonViewHolder holder);

    public abstract void bindData(CommonViewHolder holder, T item, int pos);

    /**
     * Replaces the rows with the given items.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemButtonClickListener(OnItemButtonClickListener<T> listener) {
        this.onItemButtonClickListener = listener;
    }

    public OnItemButtonClickListener<T> getOnItemButtonClickListener() {
        return onItemButtonClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRid, parent, false);
            holder = new CommonViewHolder(convertView);
            convertView.setTag(holder);
            initHolder(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        bindData(holder, getItem(position), position);
        return convertView;
    }
}
