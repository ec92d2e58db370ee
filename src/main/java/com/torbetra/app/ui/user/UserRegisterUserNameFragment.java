/*
 * Handles sign-up with a username and a password typed twice. A register call goes out only when
 * both password entries are equal. A shared text watcher keeps the register button clickable only
 * while all three fields are non-blank, and each password field has its own show/hide toggle.
 * Results arrive through LoginView callbacks: success saves the account and finishes the activity,
 * failure shows the message. Links switch to the phone or email sign-up screens.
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
import com.torbetra.app.presenter.RegisterPresenter;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.ui.basic.AbsUserFragment;

public class UserRegisterUserNameFragment extends AbsUserFragment
        implements View.OnClickListener, LoginView {
    /**
     * Separate visibility flags for the password and confirmation fields, both starting false, so
     * both fields begin masked.
     */
    private boolean isPasswordShow;
    private boolean isAgainPasswordShow;

    private EditText passwordInput;
    private ImageView showPassword;
    private EditText usernameInput;
    private Button registerButton;

    private EditText passwordAgainInput;
    private ImageView showAgainPassword;
    /**
     * One watcher on the username, password and confirmation fields, so any edit re-checks all
     * three.
     */
    private RegisterUsernameTextWatcher registerEditorChangeListener;
    private RegisterPresenter registerUserPresenter;

    @Override
    public String getFragmentTag() {
        return "UserRegisterEmailFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_username_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        registerUserPresenter = new RegisterPresenter(this);
        registerEditorChangeListener = new RegisterUsernameTextWatcher();
        findViewById(R.id.tutu_user_register_username_widget_back).setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.tutu_username_register_button);
        registerButton.setOnClickListener(this);

        usernameInput = (EditText) findViewById(
                R.id.tutu_username_register_input_username);

        passwordAgainInput = (EditText) findViewById(
                R.id.tutu_username_register_input_password_again);

        showPassword = (ImageView) findViewById(
                R.id.tutu_username_register_show_password);
        showPassword.setOnClickListener(this);

        showAgainPassword = (ImageView) findViewById(
                R.id.tutu_username_register_show_password_again);
        showAgainPassword.setOnClickListener(this);
        passwordInput = (EditText) findViewById(
                R.id.tutu_username_register_input_password);

        usernameInput.addTextChangedListener(registerEditorChangeListener);
        passwordAgainInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);

        // The IME Go action on the confirmation field submits like the register button; returning
        // false for other actions leaves them to default handling.
        passwordAgainInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tutu_username_register_other_mobile).setOnClickListener(this);
        findViewById(R.id.tutu_username_register_back_login).setOnClickListener(this);
        findViewById(R.id.tutu_username_register_other_email).setOnClickListener(this);
        // Applies the initial masked state to both password fields and disables register before
        // anything is typed.
        setPasswordShow(isPasswordShow);
        setAgainPasswordShow(isAgainPasswordShow);
        setRegisterButtonClickAble(false);

    }

    @Override
    public void showProgress() {
        showLoadingDialog(R.string.register_sending, false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void logOutSuccess() {

    }

    /**
     * Saves the returned account through AccountManager, then runs back navigation and finishes
     * the hosting activity.
     */
    @Override
    public void loginSuccess(UserAccountBundle bundle) {
        ToastUtil.getInstance().showToast(getContext(), R.string.register_success);

        AccountManager.getInstance().addAccount(bundle.accountInfo, true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }

    /**
     * Closes the loading dialog here as well as in hideProgress, then shows the error message.
     */
    @Override
    public void onAccountFailed(String errorMessage) {
        dismissLoadingDialog();
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
    }

    /**
     * Dispatches on the clicked view id. Both back targets hide the keyboard first. The two links
     * open the mobile or email sign-up fragment through gotoFragment, passing this fragment as the
     * second argument.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_username_register_back_login ||
                v.getId() == R.id.tutu_user_register_username_widget_back) {
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_username_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_username_register_show_password_again) {
            isAgainPasswordShow = !isAgainPasswordShow;
            setAgainPasswordShow(isAgainPasswordShow);
        } else if (v.getId() == R.id.tutu_username_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_username_register_other_mobile) {
            getTutuBasicActivity().gotoFragment(new UserRegisterMobileFragment(), this);
        } else if (v.getId() == R.id.tutu_username_register_other_email) {
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        registerUserPresenter.detachView();
    }

    /**
     * Hidden uses the text class with the password variation, shown uses the visible-password
     * variation. The cursor goes back to the end after the type change, unless the field is empty,
     * so typing continues after the last character.
     */
    void setPasswordShow(boolean isPasswordShow) {
        showPassword.setImageResource(
                isPasswordShow ? R.mipmap.login_ic_eye_close :
                        R.mipmap.login_ic_eye_open);
        passwordInput.setInputType(
                !isPasswordShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (!StringUtils.isEmpty(passwordInput.getText().toString()))
            passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * Same scheme for the confirmation field and its own eye icon. The parameter shares its name
     * with the other field's flag, so only the argument is read here.
     */
    void setAgainPasswordShow(boolean isPasswordShow) {
        showAgainPassword.setImageResource(
                isPasswordShow ? R.mipmap.login_ic_eye_close :
                        R.mipmap.login_ic_eye_open);
        passwordAgainInput.setInputType(
                !isPasswordShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (!StringUtils.isEmpty(passwordAgainInput.getText().toString()))
            passwordAgainInput.setSelection(passwordAgainInput.getText().toString().length());
    }

    private class RegisterUsernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Register is clickable only when username, password and confirmation are all non-blank.
         * Whether the two passwords match is checked later in sendRegister, not here.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isBlank(usernameInput.getText().toString()) ||
                    StringUtils.isBlank(passwordInput.getText().toString()) ||
                    StringUtils.isBlank(passwordAgainInput.getText().toString())) {
                setRegisterButtonClickAble(false);
            } else
                setRegisterButtonClickAble(true);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Hides the keyboard, then compares both password entries with StringUtils.isEqual. On a
     * match, the username, password and confirmation all go to registerByName. On a mismatch a
     * toast is shown and no request is sent.
     */
    void sendRegister() {
        hideKeyboard(passwordInput.getWindowToken());
        if (StringUtils.isEqual(passwordInput.getText().toString(), passwordAgainInput.getText().toString())) {
            registerUserPresenter.registerByName(usernameInput.getText().toString()
                    , passwordInput.getText().toString(),
                    passwordAgainInput.getText().toString());
        } else {
            ToastUtil.getInstance().showToast(getContext(), R.string.edt_password_difference_error);
        }
    }

    /**
     * The clickable flag and the background change together, so the look matches whether taps are
     * accepted.
     */
    void setRegisterButtonClickAble(boolean isClickable) {
        registerButton.setClickable(isClickable);
        if (isClickable)
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        else
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
    }

}
