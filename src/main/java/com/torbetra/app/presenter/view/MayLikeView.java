/*
 * Screen contract that receives a list of OtherLikeHelper entries or an error message, with a
 * progress call and a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.OtherLikeHelper;

import java.util.List;

public interface MayLikeView {
    void bindMayLike(List<OtherLikeHelper> list);
    void getMayLikeError(String field);
    Context getContext();
    void showGetMayLikeProgress();
}
