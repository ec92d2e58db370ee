/*
 * Shows the account login screen, where the user types a name and password and the login button
 * becomes clickable only while neither field is blank. Tapping that button or the keyboard's Go
 * action calls sendLogin, which passes both strings to AccountLoginPresenter. Results come back
 * through the LoginView callbacks: success stores the account in AccountManager and finishes the
 * host activity, and failure shows a toast. The fragment also serves as AuthLoginView for
 * AuthLoginPresenter and listens on the default EventBus for WxUserInfo events, which also close
 * the activity. The presenters and the bus registration are set up in initConfigure and initView
 * and released in onDestroy.
 */
package com.torbetra.app.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.presenter.AccountLoginPresenter;
import com.torbetra.app.presenter.AuthLoginPresenter;
import com.torbetra.app.view2.AuthLoginView;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.user.bean.WxUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserLoginFragment extends AbsUserFragment implements View.OnClickListener, LoginView, AuthLoginView
{
    
    private AccountLoginPresenter accountLoginPresenter;
    
    
    private Button loginBtn;
    private ImageView showPassword;
    
    private EditText userNameEditText;
    private EditText passwordEditText;
    /**
     * Starts false, so the password begins masked; each tap on the eye icon flips it before
     * setPasswordShow applies it.
     */
    private boolean isShowPassword = false;
    
    /**
     * A single watcher instance is attached to both input fields, so a change in either one
     * re-checks both.
     */
    private LoginInputWatcher userEditorChangeListener;
    private AuthLoginPresenter authLoginPresenter;
    
    
    @Override
    protected void initConfigure(Bundle savedInstanceState)
    {
        super.initConfigure(savedInstanceState);
        // Registering with the default EventBus is what lets OnAuthLoginEvent receive posted
        // WxUserInfo objects; onDestroy unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        accountLoginPresenter = new AccountLoginPresenter(this);
        authLoginPresenter = new AuthLoginPresenter(this);
        findViewById(R.id.tutu_login_widget_back).setOnClickListener(this);
    
        findViewById(R.id.tutu_user_forget_password).setOnClickListener(this);
        userNameEditText = (EditText) findViewById(R.id.tutu_login_edit_user_name);
        passwordEditText = (EditText) findViewById(R.id.tutu_login_edit_password);
        
        loginBtn = (Button) findViewById(R.id.tutu_user_login_button);
        loginBtn.setOnClickListener(this);
    
        showPassword = (ImageView) findViewById(R.id.tutu_login_show_password);
        showPassword.setOnClickListener(this);
        findViewById(R.id.tutu_login_register_user).setOnClickListener(this);
        
        
        // Labels the keyboard's action key as Go, which is the action the listener below matches
        // in order to submit.
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        
        userEditorChangeListener = new LoginInputWatcher();
        
        userNameEditText.addTextChangedListener(userEditorChangeListener);
        passwordEditText.addTextChangedListener(userEditorChangeListener);
    
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Go submits, and returning false leaves other actions to default handling;
                // this path calls sendLogin whether or not the login button is currently
                // clickable.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendLogin();
                    return true;
                }
                return false;
            }
        });
    
        setPasswordShow(isShowPassword);
        // Must run after loginBtn.setOnClickListener, because setting a click listener makes an
        // Android view clickable; the button stays disabled until the watcher enables it.
        setLoginButtonClickAble(false);
    }
    
    
    @Override
    public void loginSuccess(UserAccountBundle accountBundle) {
    
        // The account from the result bundle is stored before the host activity is finished, so it
        // is already registered when the screen closes.
        AccountManager.getInstance().addAccount(accountBundle.accountInfo, true);
        getTutuBasicActivity().finish();
    }
    
    @Override
    public void onAccountFailed(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId () == R.id.tutu_login_widget_back)
        {
            getTutuBasicActivity().onBackPressed();
        }
        else if (v.getId () == R.id.tutu_login_show_password)
        {
            isShowPassword = !isShowPassword;
            setPasswordShow(isShowPassword);
        }
        else if (v.getId() == R.id.tutu_login_register_user) {
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), null);
        }
        else if (v.getId() == R.id.tutu_user_login_button) {
            sendLogin();
        }
        else if (v.getId() == R.id.tutu_user_forget_password) {
            getTutuBasicActivity().gotoFragment(new FindPasswordFragment(), null);
        }
        
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
        EventBus.getDefault().unregister(this);
        // Both presenters were created in initView with this fragment as their view, so each is
        // detached here.
        authLoginPresenter.detachView ();
        accountLoginPresenter.detachView();
    }
    
    void sendLogin ()
    {
        // The keyboard is hidden first, and the raw, untrimmed text of both fields goes to the
        // presenter.
        hideKeyboard (passwordEditText.getWindowToken ());
        accountLoginPresenter.loginWithTutuAccount(userNameEditText.getText().toString(),passwordEditText.getText().toString());
    }
    
    void setLoginButtonClickAble (boolean isClickAble)
    {
        loginBtn.setClickable(isClickAble);
        if (isClickAble) {
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }
    
    void setPasswordShow (boolean isShowPwd)
    {
        // While the password is masked (isShowPwd false), the icon shows the open eye; while it is
        // visible, the icon shows the closed eye.
        showPassword.setImageResource(!isShowPwd ? R.mipmap.login_ic_eye_open : R.mipmap.login_ic_eye_close);
        int inputType = isShowPwd ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        passwordEditText.setInputType(inputType);
        // After the input type changes, the cursor is moved to the end of any existing text, for
        // example to index 6 for a six-character password; an empty field is skipped.
        if (!StringUtils.isEmpty(passwordEditText.getText().toString()))
        {
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        }
    }
    
    
    @Override
    public int getLayoutID ()
    {
        return R.layout.tutu_user_login_layout;
    }
    
    @Override
    public String getFragmentTag ()
    {
        return "UserLoginFragment";
    }
    
    @Override
    public void logOutSuccess ()
    {
    
    }
    
    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }
    
    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }
    
    /**
     * Gates the login button: on each text change in either field it re-reads both fields and
     * enables the button only when neither is blank according to StringUtils.isBlank, so typing a
     * name while the password is still empty keeps the button disabled.
     */
    private class LoginInputWatcher implements TextWatcher
    {
        
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            if (StringUtils.isBlank(userNameEditText.getText().toString()) ||
                    StringUtils.isBlank(passwordEditText.getText().toString()))
            {
                setLoginButtonClickAble (false);
            }
            else
            {
                setLoginButtonClickAble (true);
            }
        }
        
        @Override
        public void afterTextChanged (Editable s) {
        
        }
    }
    
    @Subscribe
    public void OnAuthLoginEvent(WxUserInfo userInfo)
    {
        // Any WxUserInfo posted on the default bus while this fragment is registered closes the
        // host activity; the event's contents are not read.
        getTutuBasicActivity().finish();
    }
    
    @Override
    public void bindAuthLoginAccount(WxUserInfo userInfo)
    {
    
    }
    
    @Override
    public void showAuthLoginProgress()
    {
        showLoadingDialog(0, false);
    }
    
    @Override
    public void hideAuthLoginProgress()
    {
        // Both the account and the auth progress paths show the same loading dialog, so delegating
        // here closes it either way.
        hideProgress();
    }
    
    @Override
    public void showAuthLoginError(String message) {
        ToastUtil.getInstance().showToast(getContext(), message);
    }
}
