/*
 * Reuses SpecialChannelInfoHelper but swaps in the app-detail special item layout.
 */
package com.torbetra.app.common.bean;

import com.seldato.droid.tutu.R;

public class AppDetailSpecialHelper extends SpecialChannelInfoHelper {
    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_special_item_layout;
    }
}
