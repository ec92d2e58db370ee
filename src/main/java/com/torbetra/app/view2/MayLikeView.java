/*
 * Callbacks for suggestions: show progress, bind a list of OtherLikeHelper or report an error, and
 * supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.OtherLikeHelper;

import java.util.List;

public interface MayLikeView {
    void showGetMayLikeProgress();
    void getMayLikeError(String msg);
    void bindMayLike(List<OtherLikeHelper> list);

    Context getContext();
}
