/*
 * Runs the login screen: a username and password form, plus buttons for registration, password
 * recovery and social sign-in through the Umeng share API for Weixin or Twitter. Typing in either
 * field re-runs a check that makes the login button clickable only when both fields are non-empty.
 * A click validates again and hands the credentials to LoginPresenter, which reports back through
 * the LoginView callbacks. Social sign-in returns through umAuthListener: Weixin tokens go to
 * WeixinLoginPresenter, while Twitter data is packed into a SocialUserInfo and passed to
 * onSocialLoginResult, which stores ids in UserManager and calls loginPresenter.socialLogin. On
 * login success a LoginSuccessEvent is posted on the default EventBus and the activity finishes;
 * it is registered on that bus from onCreated until onDestroy.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.fragment.base.ContentFragment;
import com.seldato.android.util.AppUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.droid.tutu.wxapi.SocialUserInfo;
import com.seldato.tutu.fragment.user.account.ForgetPasswordFragment;
import com.seldato.tutu.fragment.user.account.LoginSuccessEvent;
import com.seldato.tutu.fragment.user.account.RegisterFragment;
import com.seldato.tutu.fragment.user.account.RootFragment;
import com.seldato.tutu.fragment.user.account.presenter.LoginPresenter;
import com.seldato.tutu.model.UserManager;
import com.seldato.tutu.presenter.WeixinLoginPresenter;
import com.seldato.tutu.view.LoginView;
import com.seldato.tutu.widget.view.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuUserAccoutActivity extends BaseFragmentActivity implements View.OnClickListener
        , LoginView, SocialLoginView {

    public final static String EXTRA_REGISTER_USERNAME = "extra_register_username";
    public final static String EXTRA_REGISTER_PASSWORD = "extra_register_password";

    public final static String EXTRA_FORGET_USERNAME = "extra_forget_username";
    public final static String EXTRA_FORGET_PHONE_NUMBER = "extra_forget_phonenumber";

    private EditText usernameEditText;
    private EditText passwordEditText;

    private LoadingDialog loadingDialog;

    private LoginPresenter loginPresenter;

    private Button loginButton;

    private View weixinLoginView;
    private View twitterLoginView;

    /**
     * Receives the Weixin access token and openid once the Umeng platform lookup completes, and is
     * built with this activity as its view.
     */
    private WeixinLoginPresenter weixinLoginPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_user_accout_layout;
    }

    @Override
    protected int getContainerId() {
        return R.id.tutu_user_center_replace_layout;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Must stay paired with the unregister in onDestroy; EventBus only accepts the
        // registration because this class declares a @Subscribe method (onLoginEvent).
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initViews() {
        findViewById(R.id.list_center_title_back).setOnClickListener(this);
        findViewById(R.id.user_login_register).setOnClickListener(this);
        findViewById(R.id.user_login_forget_btn).setOnClickListener(this);
        this.weixinLoginView = findViewById(R.id.tutu_login_for_weixin);
        this.twitterLoginView = findViewById(R.id.tutu_login_for_twitter);
        this.weixinLoginView.setOnClickListener(this);
        this.twitterLoginView.setOnClickListener(this);
        this.loginButton = (Button) findViewById(R.id.user_login_btn);
        this.loginButton.setOnClickListener(this);
        this.usernameEditText = (EditText) findViewById(R.id.user_login_input_name);
        this.passwordEditText = (EditText) findViewById(R.id.user_login_input_password);
        usernameEditText.addTextChangedListener(inputTextWatcher);
        passwordEditText.addTextChangedListener(inputTextWatcher);

        ((TextView)findViewById(R.id.list_center_title_name)).setText(getString(R.string.login));
        setLoginButtonEnabled(false);

        // The dialog must exist before any loading callback runs, because showAuthLoading and
        // hideLoadingWithMessage use it without a null check.
        loadingDialog = new LoadingDialog(this);
        this.loginPresenter = new LoginPresenter(this);
        this.weixinLoginPresenter = new WeixinLoginPresenter(this);

        // cancelling the loading dialog aborts the running login
        loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginPresenter.cancel();
            }
        });
    }

    /**
     * Starts this activity from the caller with a slide-in-from-right transition; finish plays the
     * mirror-image slide.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TutuUserAccoutActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The body is empty, but the annotation gives the class the subscriber method that EventBus
     * registration requires.
     */
    @Subscribe
    public void onLoginEvent(SocialUserInfo tutuLoginEvent) {
    }

    /**
     * One watcher serves both fields and re-reads both on every change, not just the edited one.
     * Example: username "a" with an empty password stays unclickable; typing "1" into the password
     * makes it clickable, and clearing either field reverts it.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtils.isEmpty(usernameEditText.getText().toString())
                    && !StringUtils.isEmpty(passwordEditText.getText().toString())) {
                setLoginButtonEnabled(true);
            } else {
                setLoginButtonEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Checks the username first and returns at the first empty field, so at most one field shows
     * an error at a time. Returns true only when both fields are non-empty.
     */
    boolean validateInput() {
        boolean isValidate = true;
        if (StringUtils.isEmpty(usernameEditText.getText().toString())) {
            isValidate = false;
            showInputError(usernameEditText, getString(R.string.username_not_null));
            return isValidate;
        } else if (StringUtils.isEmpty(passwordEditText.getText().toString())) {
            isValidate = false;
            showInputError(passwordEditText, getString(R.string.password_not_null));
            return isValidate;
        }
        return isValidate;
    }

    /**
     * A RootFragment on top finishes the whole activity instead of being popped. Any other current
     * fragment is removed with its animation, and the default back handling then runs as well.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null) {
            if (getCurrentFragment() instanceof RootFragment) {
                finish();
                return;
            }
            this.removeFragment(getCurrentFragment(), R.anim.in_from_right, R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_left);
        }
        super.onBackPressed();
    }

    /**
     * Same as switchFragmentWithArgs with no arguments bundle.
     */
    public void switchFragment(ContentFragment disFragment, ContentFragment destFragment) {
        switchFragmentWithArgs(disFragment, destFragment, null);
    }

    /**
     * Removes destFragment (when given) and then shows disFragment with the given arguments.
     */
    public void switchFragmentWithArgs(ContentFragment disFragment, ContentFragment destFragment, Bundle args) {
        // A null destFragment skips the removal, so disFragment is simply added on top.
        if (destFragment != null) {
            removeFragment(destFragment, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
            this.j().d();
        }
        addFragment(disFragment, args, true, R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Only clickability and background change, so the background drawable is the user's only
     * visual cue of the button state.
     */
    void setLoginButtonEnabled(boolean isEnable) {
        this.loginButton.setClickable(isEnable);
        if (isEnable) {
            this.loginButton.setBackgroundResource(R.drawable.user_center_green_btn_selector);
        } else {
            this.loginButton.setBackgroundResource(R.drawable.user_center_unclickable_btn_background);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so that an authorization started by getPlatformInfo in
        // onClick can reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clears any error left by validateInput and hides the keyboard before any click is
        // handled.
        usernameEditText.setError(null);
        passwordEditText.setError(null);

        hideSoftInput(usernameEditText.getWindowToken());

        if (v.getId() == R.id.list_center_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.user_login_register) {
            RegisterFragment fragment = new RegisterFragment();
            addFragment(fragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        } else if (v.getId() == R.id.user_login_forget_btn) {
            ForgetPasswordFragment fragment = new ForgetPasswordFragment();
            addFragment(fragment, true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        } else if (v.getId() == R.id.user_login_btn) {
            if (validateInput()) {
                // The loging_wait text passed here comes back through showLoading, which maps it
                // to the login-wait label.
                loginPresenter.login(usernameEditText.getText().toString(), passwordEditText.getText().toString(), getString(R.string.loging_wait));
            }
        } else if (v.getId() == R.id.tutu_login_for_weixin) {
            // Weixin sign-in is attempted only when an app with this package name is installed;
            // otherwise a toast is shown. The Twitter branch has no such check.
            if (AppUtils.isAppInstalled(getApplicationContext(), "com.tencent.mm")) {
                UMShareAPI.get(getApplicationContext()).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
            } else {
                ToastHelper.getInstance().show(getApplicationContext(), R.string.not_install_weixin);
            }
        } else if (v.getId() == R.id.tutu_login_for_twitter) {
            UMShareAPI.get(getApplicationContext()).getPlatformInfo(this, SHARE_MEDIA.TWITTER, umAuthListener);
        }
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            // The dialog takes a resource id rather than text, so the message is mapped back.
            // Exactly the loading string selects R.string.loading; any other message, including
            // loging_wait from the login button, selects R.string.loging_wait.
            loadingDialog.setLoadingText(getString(R.string.loading).equals(message) ? R.string.loading : R.string.loging_wait);
            loadingDialog.showDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    public void showError(String message) {
        ToastHelper.getInstance().show(getBaseContext(), message);
    }

    @Override
    public void onLoginSuccess() {
        ToastHelper.getInstance().show(getBaseContext(), R.string.login_sucess);
        UserManager.getInstance().onLoginSuccess(this);
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the outcome of getPlatformInfo, and each outcome dismisses the dialog shown in
     * onStart.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showAuthLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            hideLoadingWithMessage(null);
            if (share_media == SHARE_MEDIA.WEIXIN) {
                String weixinTokken = map.get("accessToken");
                String weixinOpenid = map.get("openid");
                // Weixin login continues only when both the token and the openid are non-empty;
                // otherwise nothing follows the dialog dismissal.
                if (!StringUtils.isEmpty(weixinTokken) && !StringUtils.isEmpty(weixinOpenid)) {
                    weixinLoginPresenter.login(weixinTokken, weixinOpenid);
                }
            } else if (share_media == SHARE_MEDIA.TWITTER) {
                String uid = map.get("uid");
                String accessToken = map.get("accessToken ");
                String accessTokenSecret = map.get("access_token_secret");
                String name = map.get("name");
                // Twitter data is always reported as a success, and unionId and iconUrl are not
                // set here before they reach socialLogin.
                SocialUserInfo twitterInfo = new SocialUserInfo();
                twitterInfo.uid = uid;
                twitterInfo.name = name;
                twitterInfo.accessToken = accessToken;
                twitterInfo.accessTokenSecret = accessTokenSecret;
                onSocialLoginResult(true, "twitter", twitterInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideLoadingWithMessage(null);
            ToastHelper.getInstance().show(getApplicationContext(), "Login failed!");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideLoadingWithMessage(null);
        }

    };

    /**
     * Shows the plain loading label; unlike showLoading there is no null check, so initViews must
     * have run first.
     */
    @Override
    public void showAuthLoading() {
        loadingDialog.setLoadingText(R.string.loading);
        loadingDialog.showDialog();
    }

    /**
     * A null or empty message only dismisses the dialog; any other message is also shown as a
     * toast.
     */
    @Override
    public void hideLoadingWithMessage(String message) {
        loadingDialog.dismissDialog();
        if (!StringUtils.isEmpty(message)) {
            ToastHelper.getInstance().show(getApplicationContext(), message);
        }
    }

    @Override
    public void onSocialLoginResult(boolean isSuccess, String type, SocialUserInfo loginCode) {
        // Stores unionId, uid and accessToken in UserManager before the social login starts.
        // Passing the R.string.loading text makes showLoading pick the plain loading label.
        if (isSuccess) {
            UserManager.getInstance().setUnionId(loginCode.unionId);
            UserManager.getInstance().setUid(loginCode.uid);
            UserManager.getInstance().setAccessToken(loginCode.accessToken);
            loginPresenter.socialLogin(type, loginCode.name, loginCode.uid, loginCode.unionId, loginCode.iconUrl, getString(R.string.loading));
        } else {
            ToastHelper.getInstance().show(getBaseContext(), "Login failed!");
        }
    }
}
