/*
 * List row for the carousel ad layout: onBind clears any views left in the recycled frame root and
 * leaves it empty. The activity comes from the constructor, while the position code and the unit
 * id are stored only through their setters.
 */
package com.torbetra.app.common.bean.advert;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class TutuCarouseAdHelper implements ListItem {


    private Activity activity;

    private String code;

    private String unitId;


    public TutuCarouseAdHelper(Activity context, String adPositionCode, String unitId) {
        this.activity = context;

    }

    public void load() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {

    }

    public void setAdPositionCode(String adPositionCode) {
        this.code = adPositionCode;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public int getItemLayoutId() {

        return R.layout.tutu_list_carousel_ad_layout;
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
        FrameLayout adRootView = (FrameLayout) viewHolder.getConvertView();
        if (adRootView.getChildCount() != 0) {
            adRootView.removeAllViews();
        }

    }
}
