/*
 * A login screen that collects a user name and password and passes them to a LoginPresenter, with
 * the activity serving as the presenter's LoginView. The login button is made clickable only while
 * both fields hold non-blank text; the keyboard's Go action on the password field starts the same
 * login path as the button. The presenter reports progress, errors, messages and success through
 * the view callbacks. On success the account is added to AccountManager, a LoginSuccessEvent is
 * posted on the default EventBus, and the activity finishes, which destroys the presenter.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.mvp.presenter.LoginPresenter;
import com.torbetra.app.mvp.view.LoginView;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.user.bean.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class WeFengLoginActivity extends TutuAbsFragmentActivity implements
        View.OnClickListener, LoginView {

    /**
     * Created in initView and destroyed in finish, so initView must run before attemptLogin or
     * finish can use it.
     */
    private LoginPresenter loginPresenter;

    private Button loginButton;
    private EditText userNameInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutID() {
        return R.layout.we_feng_login_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        findViewById(R.id.we_feng_login_widget_back).setOnClickListener(this);
        loginButton = findViewById(R.id.we_feng_login_button);
        loginButton.setOnClickListener(this);
        userNameInput = findViewById(R.id.weifeng_login_user_name_input);
        passwordInput = findViewById(R.id.weifeng_login_user_password_input);
        // Each field gets its own watcher instance, but each instance checks both fields, so an
        // edit in either one re-evaluates the button.
        userNameInput.addTextChangedListener(new LoginTextWatcher());
        passwordInput.addTextChangedListener(new LoginTextWatcher());
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The Go action returns true to consume the event; any other action returns false, leaving
        // the default handling in place.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Both fields start empty, so the button starts unclickable until the watchers report text
        // in both.
        setLoginButtonEnabled(false);
    }

    /**
     * Only clickability and the background change; the view's enabled state stays as it was.
     */
    void setLoginButtonEnabled(boolean enbale) {
        loginButton.setClickable(enbale);
        if (enbale) {
            loginButton.setBackgroundResource(R.drawable.we_feng_login_button_selector);
        } else {
            loginButton.setBackgroundResource(R.drawable.we_feng_login_button_unclick_background);
        }
    }

    void attemptLogin() {
        // The keyboard is hidden before validation, so it closes even when the empty-field toast
        // is shown.
        hideKeyboard(loginButton.getWindowToken());
        String name = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // This check matters because the Go action bypasses the button's clickable state. It
        // rejects only empty strings, while the watcher's blank check also disables the button for
        // whitespace-only text.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
            ToastUtil.getInstance().show(getBaseContext(), R.string.wefeng_login_empty_hint);
            return;
        }
        loginPresenter.login(name, password);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WeFengLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The slide transition is set after startActivity so it applies to this launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.we_feng_login_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.we_feng_login_button) {
            attemptLogin();
        }
    }

    @Override
    public Context getContext() {
        // The presenter and showToast receive the application context rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void hideLoading() {
        dismissLoadingProgress();
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginError() {
        dismissLoadingProgress();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(getContext(), msg);
    }

    @Override
    public void onLoginSuccess(UserAccountBundle userInfo) {
        // The account is added before the event is posted and before the screen closes.
        AccountManager.getInstance().addAccount(userInfo.accountInfo, true);
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @Override
    public void finish() {
        // release the presenter before the activity goes away
        loginPresenter.destroy();
        super.finish();
    }

    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isBlank keeps the button unclickable when a field holds only whitespace.
            boolean enable = !StringUtils.isBlank(userNameInput.getText().toString())
                    && !StringUtils.isBlank(passwordInput.getText().toString());
            if (enable) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
