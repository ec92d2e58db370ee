/*
 * Gives the header rows a CommonAdapter over ListItem, adding only a constructor that passes the
 * context on.
 */
package com.torbetra.app.ui.adapter.newadapter;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.ListItem;

public class HomeInsertAdapter extends CommonAdapter<ListItem>{
    public HomeInsertAdapter(Context mContext) {
        super(mContext);
    }
}
