/*
 * Screenshot item helper that inherits AppInfoScreenShotHelper and supplies the vertical
 * screenshot item layout.
 */
package com.torbetra.app.common.bean.shot;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AppInfoScreenShotHelper;

public class VerticalScreenShotHelper extends AppInfoScreenShotHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_info_vertical_shot_detail_item_layout;
    }

}
