/*
 * Drives sign-up by phone number. It loads a list of country area codes and lets the user pick one
 * from a popup. It then requests an SMS verification code and submits the registration. Three
 * presenters report back through the view callbacks this fragment implements, and the
 * CountdownManager singleton, keyed on "register_mobile", keeps the get-code button disabled and
 * shows its seconds label while a countdown runs. Until a country has been set, both the get-code
 * click and sendRegister only show a toast. On success the account is saved and the hosting
 * activity is finished.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.adapter.common.CommonAdapter;
import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.user.countdown.CountdownManager;
import com.torbetra.app.user.countdown.PhoneCodeRecord;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.MobileAreaCodePresenter;
import com.torbetra.app.presenter.RegisterPresenter;
import com.torbetra.app.presenter.RegisterPresenter2;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.view2.MobileAreaCodeView;
import com.torbetra.app.view2.RegisterView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.channel.country.CountryFlagAdapter;

import java.util.List;

public class UserRegisterMobileFragment extends AbsUserFragment
        implements View.OnClickListener, MobileAreaCodeView, RegisterView,
        CommonAdapter.OnItemButtonClickListener<CountryFlagBean>, CountdownManager.CountdownListener, LoginView {
    /**
     * States for setPhoneAreaCodeViewState: 0 loading, 1 failed, 2 success. They are only compared
     * with ==, never combined as flags.
     */
    private static final int AREACODE_STATUE_LOADING = 0;
    private static final int AREACODE_STATUE_FAILED = 1;
    private static final int AREACODE_STATUE_SUCCESS = 1 << 1;
    /**
     * Whether the password is shown as plain text; the eye icon toggles it, and it starts false so
     * the password begins masked.
     */
    private boolean isPasswordShow;
    private EditText passwordInput;
    private ImageView showPassword;
    private EditText mobileInput;
    private Button registerButton;
    private EditText verificationCodeInput;
    private Button getCodeButton;
    private View selectAreaCodeView;
    /**
     * One watcher instance is shared by the mobile, code and password fields, so an edit in any of
     * them re-checks all three.
     */
    private RegisterMobileTextWatcher registerEditorChangeListener;
    private TextView mobileAreaCodeView;
    private ImageView countryFlagView;
    private MobileAreaCodePresenter mobileAreaCodePresenter;
    private RegisterPresenter2 getVerificationCodePresenter;
    private RegisterPresenter registerUserPresenter;
    private ProgressBar loadAreaCode;
    private View retryGetPhoneAreaCode;
    /**
     * Country whose area code is sent; null until the area-code list loads, and both the get-code
     * click and sendRegister check it before calling a presenter.
     */
    private CountryFlagBean countryFlagBean;
    private CountryFlagAdapter mobileCountryAdapter;
    /**
     * Built on the first opening of the country picker and reused for later openings.
     */
    private ListPopupWindow listPopupWindow;

    @Override
    public String getFragmentTag() {
        return "UserRegisterMobileFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_phone_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        getVerificationCodePresenter = new RegisterPresenter2(this);
        registerUserPresenter = new RegisterPresenter(this);
        registerEditorChangeListener = new RegisterMobileTextWatcher();

        findViewById(R.id.tutu_user_register_phone_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_mobile_register_other_email).setOnClickListener(this);
        mobileAreaCodeView = (TextView) findViewById(
                R.id.tutu_mobile_register_area_code);
        countryFlagView =
                (ImageView) findViewById(
                        R.id.tutu_mobile_register_national_flag);
        loadAreaCode = (ProgressBar) findViewById(R.id.tutu_mobile_register_area_code_loading);

        retryGetPhoneAreaCode = findViewById(R.id.tutu_mobile_register_area_code_retry);
        retryGetPhoneAreaCode.setOnClickListener(this);
        mobileCountryAdapter = new CountryFlagAdapter(getContext(), R.layout.tutu_phone_number_country_layout);
        mobileCountryAdapter.setItemButtonClickListener(this);
        registerButton = (Button) findViewById(R.id.tutu_mobile_register_button);
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(
                R.id.tutu_mobile_register_get_verification_code);
        getCodeButton.setOnClickListener(this);

        selectAreaCodeView = findViewById(
                R.id.tutu_mobile_register_select_country_view);
        mobileInput = (EditText) findViewById(
                R.id.tutu_mobile_register_input_mobile);
        verificationCodeInput = (EditText) findViewById(
                R.id.tutu_mobile_register_input_verification_code);
        showPassword = (ImageView) findViewById(
                R.id.tutu_mobile_register_show_password);
        showPassword.setOnClickListener(this);
        passwordInput = (EditText) findViewById(
                R.id.tutu_mobile_register_input_password);
        mobileInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);

        // The IME Go action on the password field submits exactly like the register button;
        // returning false for other actions leaves them to default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tutu_mobile_register_back_login).setOnClickListener(this);
        selectAreaCodeView.setOnClickListener(this);
        setPasswordShow(isPasswordShow);
        // Listening to the shared countdown before setRepeatAuthCodeBtnStatus means a countdown
        // already running under "register_mobile" shows its seconds at once.
        CountdownManager.getInstance().addListener(this);
        setRepeatAuthCodeBtnStatus();
        // The area-code row starts in the loading state before the list is requested, and the
        // register button starts disabled because all fields are empty.
        setPhoneAreaCodeViewState(AREACODE_STATUE_LOADING);
        mobileAreaCodePresenter.loadOverseasAreaCodes();
        setRegisterButtonClickAble(false);
    }

    /**
     * Sets the get-code button from the mobile field and the countdown. With a blank number it
     * shows the default label and is disabled. Otherwise a remaining count of 42 gives the label
     * "42 S" and a disabled button, and -1 restores the default label and enables it.
     */
    private void setRepeatAuthCodeBtnStatus() {
        if (StringUtils.isBlank(mobileInput.getText().toString())) {
            getCodeButton.setText(R.string.get_verification_code);
            setGetVerificationCodeButtonClickAble(false);
        } else {
            // -1 means no countdown is running for this key
            int time = CountdownManager.getInstance().getRemainingSeconds("register_mobile");
            setGetVerificationCodeButtonClickAble(time == -1);
            getCodeButton.setText(
                    time == -1 ? getString(R.string.get_verification_code) : time + " S");
        }
    }

    @Override
    public void showMobileAreaCodeProgress() {
        setPhoneAreaCodeViewState(AREACODE_STATUE_LOADING);
    }

    @Override
    public void hideMobileAreaCodeProgress() {

    }

    /**
     * Success needs a non-null bundle with at least one country. The first entry becomes the
     * default selection and the whole list feeds the popup adapter. A null bundle, null list or
     * empty list falls through to the failed state, which shows the retry view.
     */
    @Override
    public void bindMobileAreaCode(UserAccountBundle bundle) {
        if (bundle != null) {
            List<CountryFlagBean> beans = bundle.countryFlags;
            if (beans != null && beans.size() > 0) {
                setPhoneAreaCodeViewState(AREACODE_STATUE_SUCCESS);

                setSelectAreaCode(bundle.countryFlags.get(0));
                mobileCountryAdapter.setData(bundle.countryFlags);
                return;
            }
        }

        setPhoneAreaCodeViewState(AREACODE_STATUE_FAILED);
    }

    @Override
    public void getAreaCodeFailed(String errorMessage) {
        setPhoneAreaCodeViewState(AREACODE_STATUE_FAILED);
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
    }

    @Override
    public void showVerificationCodeProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void getVerificationCodeError(String message) {
        ToastUtil.getInstance().showToast(getContext(), message);
    }

    /**
     * The record is tagged "register_mobile" so that restoreCountdown stores it under the same key
     * setRepeatAuthCodeBtnStatus reads. Later countdown callbacks then refresh the button through
     * onCodeCountDown.
     */
    @Override
    public void getVerificationSuccess(PhoneCodeRecord record) {
        record.setUserToken("register_mobile");
        CountdownManager.getInstance().restoreCountdown(record.getUserToken(), record);
    }

    @Override
    public void hideVerificationCodeProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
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
     * the hosting activity, so the screen closes after registering.
     */
    @Override
    public void loginSuccess(UserAccountBundle bundle) {
        ToastUtil.getInstance().showToast(getContext(), R.string.register_success);
        AccountManager.getInstance().addAccount(bundle.accountInfo, true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }

    @Override
    public void onAccountFailed(String errorMessage) {
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
    }

    /**
     * Dispatches on the clicked view id. Both back targets hide the keyboard first, using the
     * password field's window token. The get-code branch sends the mobile text as typed, with
     * "register" as purpose. The retry branch just requests the area-code list again.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tutu_mobile_register_select_country_view) {
            showSelectAreaCodeWindow(selectAreaCodeView);
        } else if (v.getId() == R.id.tutu_mobile_register_back_login ||
                v.getId() == R.id.tutu_user_register_phone_widget_back) {
            hideKeyboard(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_mobile_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_mobile_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_mobile_register_get_verification_code) {
            if (countryFlagBean == null) {
                ToastUtil.getInstance().showToast(getContext(), R.string.get_phone_area_code_error);
            } else {
                getVerificationCodePresenter.sendMobileCode(countryFlagBean.getAreaCode(), mobileInput.getText().toString(),
                        "register", null);
            }
        } else if (v.getId() == R.id.tutu_mobile_register_other_email) {
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), this);
        } else if (v.getId() == R.id.tutu_mobile_register_area_code_retry) {
            mobileAreaCodePresenter.loadOverseasAreaCodes();
        }
    }

    /**
     * Masked uses text class plus password variation, and visible uses text class plus the
     * visible-password variation. The cursor is put back at the end after the input type change,
     * skipped when the text is empty.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        CountdownManager.getInstance().removeListener(this);
        mobileAreaCodePresenter.detachView();
        registerUserPresenter.detachView();
        getVerificationCodePresenter.detachView();
    }

    /**
     * Maps a state onto three views. The selector is visible and clickable only on success;
     * otherwise it is INVISIBLE, so it keeps its space. Retry shows only on failure and the
     * spinner only while loading. Example: FAILED (1) gives an invisible, unclickable selector, a
     * visible retry view and a GONE spinner.
     */
    void setPhoneAreaCodeViewState(int state) {
        selectAreaCodeView.setClickable(state == AREACODE_STATUE_SUCCESS);
        selectAreaCodeView.setVisibility(state == AREACODE_STATUE_SUCCESS ? View.VISIBLE :
                View.INVISIBLE);
        retryGetPhoneAreaCode.setVisibility(state == AREACODE_STATUE_FAILED ? View.VISIBLE :
                View.GONE);
        loadAreaCode.setVisibility(state == AREACODE_STATUE_LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows "+" plus the area code, so 44 becomes "+44". The flag loads only when a URL is
     * present, inside TokenChecker.refreshToken's callback, with a default icon as placeholder.
     * Without a URL the previous image stays. The bean is then stored and the get-code button
     * re-evaluated.
     */
    void setSelectAreaCode(CountryFlagBean bean) {
        mobileAreaCodeView.setText("+" + bean.getAreaCode());
        if (!StringUtils.isEmpty(bean.getNationalFlag())) {
            TokenChecker.refreshToken(getContext(), () -> {
                ImageLoader.getInstance()
                        .loadUrlWithPlaceholder(countryFlagView, bean.getNationalFlag(), R.drawable.tutu_country_national_flag_default_icon);
            });
        }
        this.countryFlagBean = bean;
        setRepeatAuthCodeBtnStatus();
    }

    /**
     * The width is the screen width minus twice the input start margin minus 20 px. For example,
     * 1080 px with a 48 px margin gives 1080 - 96 - 20 = 964. The height is a fixed 500 px and the
     * popup is non-modal.
     */
    void showSelectAreaCodeWindow(View anchorView) {
        if (listPopupWindow == null) {

            int margin = (int) getResources().getDimension(R.dimen.tutu_register_input_margin_start) * 2;
            int itemWidth = getResources().getDisplayMetrics().widthPixels - margin - 20;
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAdapter(mobileCountryAdapter);
            listPopupWindow.setWidth(itemWidth);
            listPopupWindow.setHeight(500);

            listPopupWindow.setAnchorView(anchorView);
            listPopupWindow.setModal(false);
            listPopupWindow.setVerticalOffset((int) getResources().getDimension(R.dimen.tutu_select_country_view_margin_top));
            listPopupWindow.setHorizontalOffset(10);
            listPopupWindow.setBackgroundDrawable(ImageTransforms.getDrawable(getContext(), R.drawable.tutu_select_country_background));
        }
        listPopupWindow.show();

    }

    /**
     * The popup is dismissed when the fragment stops but kept, so the next picker tap shows the
     * same instance again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
    }

    /**
     * Adapter callback for a picked country row: the row becomes the selection, then the popup
     * closes.
     */
    @Override
    public void onItemButtonClick(Object id, CountryFlagBean countryFlagBean) {
        setSelectAreaCode(countryFlagBean);
        listPopupWindow.dismiss();
    }

    /**
     * Ignores the token and seconds passed in and rereads the manager, so every tick refreshes the
     * button from the same source.
     */
    @Override
    public void onCodeCountDown(String userToken, int seconds) {
        setRepeatAuthCodeBtnStatus();
    }

    /**
     * Only onTextChanged acts. Register is clickable just when mobile, password and code are all
     * non-blank. The get-code button is re-checked because the mobile number may have changed.
     */
    private class RegisterMobileTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isBlank(mobileInput.getText().toString()) ||
                    StringUtils.isBlank(passwordInput.getText().toString()) ||
                    StringUtils.isBlank(verificationCodeInput.getText().toString())) {
                setRegisterButtonClickAble(false);
            } else
                setRegisterButtonClickAble(true);
            setRepeatAuthCodeBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Hides the keyboard, then passes the area code, mobile, password and code to the presenter as
     * typed. The only local check is that a country is selected.
     */
    void sendRegister() {
        hideKeyboard(passwordInput.getWindowToken());
        if (countryFlagBean != null) {
            registerUserPresenter.registerByPhone(countryFlagBean.getAreaCode(), mobileInput.getText().toString()
                    , passwordInput.getText().toString(),
                    verificationCodeInput.getText().toString());
        } else {
            ToastUtil.getInstance().showToast(getContext(), com.welvelor.android.R.string.app_error);
        }
    }

    /**
     * The clickable flag and the background change together, so the button's look matches whether
     * taps are accepted; the view itself stays enabled.
     */
    void setGetVerificationCodeButtonClickAble(boolean isClickable) {
        getCodeButton.setClickable(isClickable);
        if (isClickable)
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        else
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
    }

    void setRegisterButtonClickAble(boolean isClickable) {
        registerButton.setClickable(isClickable);
        if (isClickable)
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        else
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
    }
}
