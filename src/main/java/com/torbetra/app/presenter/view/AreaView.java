/*
 * Screen contract for area lists: gets CodeNamePair entries or an error string, shows and hides
 * loading, and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.CodeNamePair;

import java.util.List;

public interface AreaView {
    Context getContext();

    void showLoadAreaProgress();

    void hideLoadAreaProgress();

    void showLoadAreaError(String error);

    void bindAreaData( List<CodeNamePair> list);
}
