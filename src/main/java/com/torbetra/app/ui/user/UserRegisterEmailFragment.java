/*
 * Runs email sign-up: the user enters an email, requests a verification code, then submits the
 * email, password and code together. The code button is tied to CountdownManager under the key
 * "register_email": getVerificationSuccess hands the returned record to the manager under that
 * key, and both onCodeCountDown and every text change call setRepeatAuthCodeBtnStatus to redraw
 * the button. RegisterPresenter2 requests the code and RegisterPresenter performs the
 * registration. Registration results arrive through the LoginView callbacks, where success stores
 * the account and closes the host activity. The countdown listener and both presenters set up in
 * initView are released in onDestroy.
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
import com.torbetra.app.user.countdown.CountdownManager;
import com.torbetra.app.user.countdown.PhoneCodeRecord;
import com.torbetra.app.presenter.RegisterPresenter;
import com.torbetra.app.presenter.RegisterPresenter2;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.view2.RegisterView;
import com.torbetra.app.ui.basic.AbsUserFragment;

public class UserRegisterEmailFragment extends AbsUserFragment implements View.OnClickListener, RegisterView, CountdownManager.CountdownListener, LoginView
{
    /**
     * Starts false, so the password begins masked; the eye icon toggles it.
     */
    private boolean isPasswordShow;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private EditText emailInput;
    private ImageView showPassword;
    /**
     * Used here only to request the email verification code through sendEmailCode.
     */
    private RegisterPresenter2 getVerificationCodePresenter;
    /**
     * Used here for the final registerByEmail submission.
     */
    private RegisterPresenter registerUserPresenter;
    
    private Button registerButton;
    private Button getCodeButton;
    private RegisterInputWatcher registerEditorChangeListener;
    /**
     * The code button is enabled only when the email is valid and no countdown is running for
     * "register_email". With a valid email and 42 seconds left, the text becomes "42 S" and the
     * button stays disabled; at -1 the default label returns and the button becomes clickable. An
     * invalid email resets to the default label and disables the button, even while a countdown is
     * running.
     */
    private void setRepeatAuthCodeBtnStatus () {
        
        if (StringUtils.isEmail(emailInput.getText().toString()))
        {
            // -1 means no countdown is running for this key
            int countdown = CountdownManager.getInstance().getRemainingSeconds("register_email");
            setGetVerificationCodeButtonClickAble(countdown == -1);
            getCodeButton.setText(countdown == -1 ? getString(R.string.get_verification_code) : countdown + " S");
        }
        else
        {
            getCodeButton.setText(getResources().getString(R.string.get_verification_code));
            setGetVerificationCodeButtonClickAble(false);
        }
    }
    
    
    @Override
    public void hideVerificationCodeProgress() {
        dismissLoadingDialog();
    }
    
    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }
    
    @Override
    public void showVerificationCodeProgress() {
        showLoadingDialog(0, false);
    }
    
    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }
    
    @Override
    public void loginSuccess(final UserAccountBundle accountBundle) {
        ToastUtil.getInstance().showToastRes(getContext(),R.string.register_success);
        // The account is stored before the back press and the finish, which both go to the host
        // activity.
        AccountManager.getInstance().addAccount(accountBundle.accountInfo, true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }
    
    @Override
    public void onAccountFailed(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
    }
    
    
    @Override
    public void getVerificationSuccess(PhoneCodeRecord record) {
        // The record is keyed with "register_email", the same key setRepeatAuthCodeBtnStatus
        // reads, so the button's countdown follows this request; changing either string on its own
        // would break that link.
        record.setUserToken("register_email");
        CountdownManager.getInstance().restoreCountdown(record.getUserToken(), record);
    }
    
    @Override
    public void getVerificationCodeError(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        registerUserPresenter = new RegisterPresenter(this);
        getVerificationCodePresenter = new RegisterPresenter2(this);
        registerEditorChangeListener = new RegisterInputWatcher();
        
        findViewById(R.id.tutu_user_register_email_widget_back).setOnClickListener(this);
        registerButton =(Button) findViewById(R.id.tutu_email_register_button);
        registerButton.setOnClickListener(this);
        
        getCodeButton = (Button) findViewById(R.id.tutu_email_register_get_verification_code);
        getCodeButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.tutu_email_register_input_address);
        verificationCodeInput = (EditText) findViewById(R.id.tutu_email_register_input_verification_code);
        showPassword = (ImageView) findViewById(R.id.tutu_email_register_show_password);
        showPassword.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.tutu_email_register_input_password);
        
        emailInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits; this path calls sendRegister whether or not the
                // register button is currently clickable.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });
        
        findViewById(R.id.tutu_email_register_other_mobile).setOnClickListener(this);
        findViewById(R.id.tutu_email_register_back_login).setOnClickListener(this);
        
        setPasswordShow(isPasswordShow);
    
        // The listener is added before the first button refresh, so a countdown already held by
        // the CountdownManager instance shows its remaining seconds at once; onDestroy removes it.
        CountdownManager.getInstance().addListener(this);
        setRepeatAuthCodeBtnStatus ();
        // Runs after registerButton.setOnClickListener, which makes a view clickable, so the
        // button really starts disabled until the watcher enables it.
        setRegisterButtonClickAble(false);
    }
    
    @Override
    public void onClick(View v)
    {
        // Both back controls hide the keyboard first, using the password field's window token, and
        // then hand off to the activity's back handling.
        if (v.getId() == R.id.tutu_email_register_back_login || v.getId() == R.id.tutu_user_register_email_widget_back)
        {
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        }
        else if (v.getId () == R.id.tutu_email_register_show_password)
        {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        }
        else if (v.getId () == R.id.tutu_email_register_button)
        {
            sendRegister();
        }
        else if (v.getId () == R.id.tutu_email_register_get_verification_code)
        {
            // The email is validated again on click; an invalid address shows a tip instead of
            // sending a request.
            if (StringUtils.isEmail(emailInput.getText().toString()))
            {
                getVerificationCodePresenter.sendEmailCode(emailInput.getText().toString(), "register", null);
            }
            else
            {
                ToastUtil.getInstance().showToastRes(getContext(), R.string.email_address_error_tips);
            }
        }
        else if (v.getId() == R.id.tutu_email_register_other_mobile)
        {
            getTutuBasicActivity().gotoFragment(new UserRegisterMobileFragment(),this);
        }
    }
    
    void sendRegister ()
    {
        // The raw, untrimmed text of all three fields goes to the presenter in the order email,
        // password, code.
        hideKeyboard(passwordInput.getWindowToken());
        registerUserPresenter.registerByEmail(emailInput.getText().toString(), passwordInput.getText().toString(), verificationCodeInput.getText().toString());
    }
    
    void setGetVerificationCodeButtonClickAble (boolean isClickAble)
    {
        getCodeButton.setClickable(isClickAble);
        if (isClickAble) {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
        }
    }
    
    void setPasswordShow (boolean isShowPwd)
    {
        showPassword.setImageResource(!isShowPwd ? R.mipmap.login_ic_eye_open : R.mipmap.login_ic_eye_close);
        int inputType = isShowPwd ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        passwordInput.setInputType(inputType);
        if (!StringUtils.isEmpty(passwordInput.getText().toString()))
        {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }
    
    void setRegisterButtonClickAble (boolean isClickAble)
    {
        registerButton.setClickable(isClickAble);
        if (isClickAble) {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }
    
    
    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_email_layout;
    }
    
    @Override
    public String getFragmentTag() {
        return "UserRegisterEmailFragment";
    }
    
    @Override
    public void logOutSuccess() {
    
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
        // CountdownManager is reached through getInstance, so the listener added in initView is
        // removed here to pair with it, before both presenters are detached.
        CountdownManager.getInstance().removeListener(this);
        getVerificationCodePresenter.detachView();
        registerUserPresenter.detachView();
    }
    
    @Override
    public void onCodeCountDown (String key, int second)
    {
        // Both the key and the second count are ignored: on every tick the button state is
        // recomputed from the "register_email" entry, whichever key ticked.
        setRepeatAuthCodeBtnStatus ();
    }
    
    /**
     * Shared by all three inputs. The register button is enabled only for a valid email together
     * with a non-blank password and code. The code button is refreshed on each change as well,
     * since an email edit can make the address valid or invalid.
     */
    private class RegisterInputWatcher implements TextWatcher
    {
        
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            if (!StringUtils.isEmail(emailInput.getText().toString()) ||
                    StringUtils.isBlank(passwordInput.getText().toString()) ||
                    StringUtils.isBlank(verificationCodeInput.getText().toString()))
            {
                setRegisterButtonClickAble (false);
            }
            else
            {
                setRegisterButtonClickAble (true);
            }
            setRepeatAuthCodeBtnStatus ();
        }
        
        @Override
        public void afterTextChanged (Editable s) {
        
        }
    }
}
