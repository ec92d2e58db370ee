/*
 * Target of TutuDomainPresenter: receives the domain as a url string, or an error message.
 */
package com.torbetra.app.view2;

import android.content.Context;

public interface TutuDomainView {
    void bindTutuDomain(String url);
    void showProgress();
    void hideProgress();
    void showError(String msg);
    Context getContext();
}
