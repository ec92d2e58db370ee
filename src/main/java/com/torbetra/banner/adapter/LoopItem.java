/*
 * Items report a view type and bind their own data to a holder.
 */
package com.torbetra.banner.adapter;

public interface LoopItem {

    int getItemType();

    void onBind(ViewHolder2 holder);
}
