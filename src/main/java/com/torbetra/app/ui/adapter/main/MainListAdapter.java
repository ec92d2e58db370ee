package com.torbetra.app.ui.adapter.main;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

/**
 * Base adapter for the main ListItem lists. The ranking and video list adapters extend it.
 */
public class MainListAdapter extends CommonAdapter<ListItem>
{
    public MainListAdapter(Context context, List<ListItem> datas) {
        super(context, datas);
    }

    public MainListAdapter(Context context) {
        super(context);
    }
}
