/*
 * Adapts ListItem rows for a gacha screen. The constructor converts three fixed dp sizes to pixels
 * once, and every view holder is created through ViewHolder.createGameGachaViewHolder with those
 * sizes.
 */
package com.torbetra.app.ui.adapter.gamegacha;

import android.content.Context;
import android.view.ViewGroup;

import com.welvelor.android.util.ActivityUtils;
import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class GameGachaAdapter extends CommonAdapter<ListItem> {
    private List list;
    private Context mContext;
    private int barHeight;
    private int height;
    private int bottomHeight;

    public GameGachaAdapter(Context context) {
        super(context);
        this.list = list;
        this.mContext = context;
        // These sizes are converted once for the context's density. For example, at density 2.0 a
        // 75 dp bar becomes about 150 px.
        barHeight = UIUtil.dip2px(context, 75);
        height = UIUtil.dip2px(context, 70);
        bottomHeight = UIUtil.dip2px(context, 93);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The top bar height passed to the holder is the 75 dp bar plus the status bar height. For
        // example, 150 px plus a 48 px status bar gives 198 px.
        return ViewHolder.createGameGachaViewHolder(mContext, parent, viewType,
                barHeight + ActivityUtils.getStatusBarHeight(mContext), height, bottomHeight);
    }
}
