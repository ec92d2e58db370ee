/*
 * Screen contract that receives one string through bindTutuDomain or an error message, toggles
 * progress and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

public interface TutuDomainView {

    void bindTutuDomain(String data);
    void showError(String error);
    Context getContext();
    void showProgress();
    void hideProgress();
}
