/*
 * Screenshot item helper that inherits AppInfoScreenShotHelper and swaps in the horizontal
 * screenshot item layout.
 */
package com.torbetra.app.common.bean.shot;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;

public class HorizontalScreenShotHelper extends AppInfoScreenShotHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_info_horizontal_shot_detail_item_layout;
    }

}
