/*
 * Binds ClassifyItemHelper items to a RecyclerView, relying entirely on CommonAdapter for its
 * behaviour. The constructors either start empty or start with a given list.
 */
package com.torbetra.app.ui.adapter.flow;

import android.content.Context;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.torbetra.app.common.bean.ClassifyItemHelper;

import java.util.List;

public class  FlowRecylerViewAdapter extends CommonAdapter<ClassifyItemHelper> {

    public FlowRecylerViewAdapter(Context context) {
        super(context);
    }

    public FlowRecylerViewAdapter(Context context, List<ClassifyItemHelper> list) {
        super(context, list);
    }
}
