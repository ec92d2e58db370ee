/*
 * Screen contract for the account-safety page: receives a ToggleState or an error message, toggles
 * its progress indicator and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ToggleState;

public interface AccountSafeView {
    void bindAccountSafe(ToggleState state);
    void showAccountSafeError(String error);
    Context getContext();
    void showAccountSafeProgress();
    void hideAccountSafeProgress();
}
