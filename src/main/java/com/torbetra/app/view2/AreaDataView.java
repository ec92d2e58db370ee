/*
 * Callbacks for area data: bind a list of RankingAreaIndicatorBean, show or hide progress, report
 * an error message, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.RankingAreaIndicatorBean;

import java.util.List;

public interface AreaDataView {
    void bindAreaData(List<RankingAreaIndicatorBean> areaList);
    void showLoadAreaProgress();
    void hideLoadAreaProgress();
    void showLoadAreaError(String errorMsg);
    Context getContext();
}
