/*
 * One page of the welcome pager, showing a drawable resource id in the page's image view.
 */
package com.torbetra.app.common.bean;

import com.seldato.droid.tutu.R;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.ViewHolder2;

public class WelcomePagerHelper implements LoopItem {

    private int imageResId;

    public WelcomePagerHelper(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public WelcomePagerHelper() {
    }

    @Override public int getItemType() {
        return R.layout.tutu_app_welcome_item_layout;
    }

    @Override public void onBind(ViewHolder2 vh) {
        // Sets the image only for a positive id. The no-argument constructor leaves the id at 0,
        // so the view keeps whatever image its layout defines.
        if (getImageResId() > 0) {
            vh.setImageResource(R.id.tutu_welcome_item_view, getImageResId());
        }
    }
}
