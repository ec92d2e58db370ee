/*
 * Draws one forum post as a title row with optional stick and essential badges, reusing the post
 * data and badge builders of ForumPostItem.
 */
package com.torbetra.app.common.bean;

import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.forum.post.ForumPostItem;

public class ForumHotStickItem extends ForumPostItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_stick_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        LinearLayout forumItemLayout = holder.getView(R.id.tutu_forum_plate_hot_stick_title_layout);
        // The badge container is cleared first because the row is recycled; otherwise badges from
        // earlier binds would pile up.
        forumItemLayout.removeAllViews();
        int essential = 0;
        int stick = 0;
        // If either value fails to parse, both end up 0 and no badge is shown. For example, digest
        // "1" with displayOrder "" sets essential to 1, then the catch resets it to 0, so no badge
        // appears.
        try{
            essential = Integer.parseInt(getDigest());
            stick = Integer.parseInt(getDisplayOrder());
        }catch (Exception e){
            essential = 0;
        }
        if(essential > 0){
            forumItemLayout.addView(createEssentialView(holder.getConvertView().getContext()), 0);
        }
        if(stick > 0){
            // Both badges are inserted at index 0, so when both apply the stick badge ends up
            // before the essential badge.
            forumItemLayout.addView(createStickView(holder.getConvertView().getContext()), 0);
        }
        holder.setText(R.id.tutu_forum_plate_hot_stick_title, getTitle());
    }
}
