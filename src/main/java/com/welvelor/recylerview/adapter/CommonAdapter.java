package com.welvelor.recylerview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter the screens use. The data methods change the list and redraw a RecyclerView
 * that holds this adapter; where a wrapper around it is what the RecyclerView holds, the caller
 * notifies the wrapper.
 */
public class CommonAdapter<T extends ListItem> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public List<T> getAdapterList() {
        return mDatas;
    }

    /**
     * Replaces the rows with a copy of the given ones; the caller's list is not kept. Lists are
     * taken as they come: every element must be a ListItem.
     */
    public void setAdapterData(List<?> list) {
        if (list != mDatas) {
            clearAdapterData();
            addAdapterData(list);
        }
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(List<?> list) {
        if (list != null) {
            mDatas.addAll((List<T>) list);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(int index, List<?> list) {
        if (list != null) {
            mDatas.addAll(index, (List<T>) list);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(ListItem item) {
        mDatas.add((T) item);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addAdapterData(int index, ListItem item) {
        mDatas.add(index, (T) item);
        notifyDataSetChanged();
    }

    public void removeAdapterData(int index) {
        mDatas.remove(index);
        notifyDataSetChanged();
    }

    public void removeAllData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void clearAdapterData() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
