/*
 * A list item that shows one rounded app icon inside a special card. It keeps an app id and an
 * icon URL, and it loads the icon only after TokenChecker reports the token ready.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

public class SpecialCardIconHelper implements ListItem{
    private String appId;
    private String iconUrl;
    
    public String getAppId() {
        return appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The view is tagged with this helper before the asynchronous load starts, so the callback
        // below can tell whether the view still belongs to this item.
        holder.getView(R.id.tutu_special_card_icon).setTag(R.id.tutu_special_card_icon, this);
        if(! StringUtils.isEmpty(getIconUrl())){
            final ImageView imageView=holder.getView(R.id.tutu_special_card_icon);
            TokenChecker.refreshToken(holder.mContext, new TokenChecker.TokenCallback() {
                @Override
                public void onReady() {
                    // If the view was rebound to another item while waiting for the token, the
                    // load is skipped so that an old URL does not land in the new row.
                    if (imageView.getTag(R.id.tutu_special_card_icon) != SpecialCardIconHelper.this) {
                        return;
                    }
                    ImageLoader.getInstance().loadUrlWithRadiusAndSize(imageView,imageView.getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round),getIconUrl(),R.mipmap.list_default_icon);
                }
            });
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_special_card_icon_item_layout;
    }

}
