/*
 * Callbacks for account safety data: bind an AccountSafeNetBean or report an error, show or hide
 * progress, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.AccountSafeNetBean;

public interface AccountSafeView {
    void bindAccountSafe(AccountSafeNetBean netBean);
    void showAccountSafeError(String message);
    void showAccountSafeProgress();
    void hideAccountSafeProgress();
    Context getContext();
}
