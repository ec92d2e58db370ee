package com.torbetra.app.common.bean;

import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.forum.ForumPostItem;

/**
 * - 热门置顶（板块列表）
 */
public class HotStickHelper extends ForumPostItem {
    @Override
    public void onBind(ViewHolder holder) {
        LinearLayout linearLayout = holder.getView(R.id.tutu_forum_plate_hot_stick_title_layout);
        // Cleared first so a recycled row does not pile up old tags.
        linearLayout.removeAllViews();
        int digest = 0;
        int displayOrder = 0;
        // A value that fails to parse stays 0, and displayOrder is not parsed after a digest
        // failure; a bad displayOrder leaves the essential tag shown.
        try {
            digest = Integer.parseInt(getDigest());
            displayOrder = Integer.parseInt(getDisplayOrder());
        } catch (Exception e) {
        }

        if (digest > 0) {
            linearLayout.addView(createEssentialTagView(holder.getConvertView().getContext()), 0);
        }

        if (displayOrder > 0) {
            // Inserted at index 0 after the essential tag, so the stick tag comes first.
            linearLayout.addView(createStickTagView(holder.getConvertView().getContext()), 0);
        }

        holder.setText(R.id.tutu_forum_plate_hot_stick_title, getTitle());
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_stick_item_layout;
    }
}
