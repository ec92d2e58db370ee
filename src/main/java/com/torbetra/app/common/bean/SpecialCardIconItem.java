/*
 * Shows an icon tile inside a special card, with an image loaded from a URL and rounded corners.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class SpecialCardIconItem implements ListItem {

    private String label;
    private String iconUrl;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_card_icon_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Nothing is loaded for an empty URL, so the view keeps its current image. The label is
        // stored but not drawn here.
        if(!StringUtils.isEmpty(getIconUrl())){
            ImageView headIcon = holder.getView(R.id.tutu_special_card_icon);
            // The corner radius comes from a dimension resource converted to whole pixels, and
            // list_default_icon is the fallback image.
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(headIcon, headIcon.getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round), getIconUrl(), R.mipmap.list_default_icon);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
