/*
 * Sets the inherited web view's password-recovery address and a system=Android query parameter,
 * then calls startLoad once both are set.
 */
package com.torbetra.app.ui.user;

import com.torbetra.app.ui.BasicWebViewFragment;

public class FindPasswordFragment extends BasicWebViewFragment {

    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.app.example/index.php?r=mobile/password/forgetPassword");
        addUrlParams("system", "Android");
        startLoad();
    }

}
