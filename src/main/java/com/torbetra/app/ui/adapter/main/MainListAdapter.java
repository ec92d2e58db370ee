package com.torbetra.app.ui.adapter.main;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.AdapterItem;

import java.util.List;

/**
 * Base adapter for the main AdapterItem lists. The ranking and video list adapters extend it.
 */
public class MainListAdapter extends CommonAdapter<AdapterItem>
{
    public MainListAdapter(Context context, List<AdapterItem> datas) {
        super(context, datas);
    }

    public MainListAdapter(Context context) {
        super(context);
    }
}
