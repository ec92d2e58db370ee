package com.torbetra.app.ui.setting;

import com.torbetra.app.ui.BasicWebViewFragment;

/**
 * The account security page of the settings, a web page signed for the current user.
 */
public class AccountSafeFragment extends BasicWebViewFragment {

    @Override
    protected void initWebView() {
        setWebViewApi(ACCOUNT_SAFE_API);
        startLoad();
    }
}
