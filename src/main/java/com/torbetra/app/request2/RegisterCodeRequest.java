/*
 * Requests a registration verification code by phone or by email through TutuApiClient and reports
 * the returned PhoneCodeRecord to a RegisterView. load picks the API call from the first parameter
 * and reads the remaining values by position. RegisterCodeCallback parses the response and drives
 * the view's progress, success and error methods.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.user.countdown.PhoneCodeRecord;
import com.torbetra.app.view2.RegisterView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class RegisterCodeRequest extends JsonLoadTask<PhoneCodeRecord> {

    /**
     * Values compared against params[0] in load to select the mobile or the email request.
     */
    public static final String REG_MOBILE_TYPE = "reg_mobile";
    public static final String REG_EMAIL_TYPE = "reg_email";


    @Override
    public void load(CompositeDisposable request, ResultCallback callback, String... params) {
        // Only the type entry is checked here; the later positional reads assume the caller passed
        // the full set for that type.
        if (params.length <= 0) {
            callback.onFail(R.string.app_error);
            return;
        }
        String type = params[0];
        // A type matching neither constant sends nothing and never calls the callback.
        if (StringUtils.isEqual(type, REG_MOBILE_TYPE)) {
            // Mobile order after the type: area code, number, code type, tutu uid, five entries
            // in all.
            getPhoneAuthCode(params[1], params[2], params[3], params[4],
                    request, callback);
        } else if (StringUtils.isEqual(type, REG_EMAIL_TYPE)) {
            // Email order after the type: address, code type, tutu uid, four entries in all.
            getEmailAuthCode(params[1], params[2], params[3], request, callback);
        }

    }

    public ResultCallback createCallback(RegisterView view) {
        return new RegisterCodeCallback(view);
    }

    /**
     * Both helpers pass the positional values to the client in the same order they were received.
     */
    void getEmailAuthCode(String email, String type, String tutuUid,
            CompositeDisposable requestParams, ResultCallback callback) {
        TutuApiClient.getInstance().getEmailAuthCode(email, type, tutuUid, requestParams, callback);
    }

    void getPhoneAuthCode(String phoneCode, String mobile, String type, String tutuUid,
            CompositeDisposable requestParams, ResultCallback callback) {
        TutuApiClient.getInstance().getPhoneAuthCode(phoneCode, mobile, type, tutuUid, requestParams, callback);
    }

    class RegisterCodeCallback extends ResultCallback<PhoneCodeRecord> {

        private WeakReference<RegisterView> viewRef;

        public RegisterCodeCallback(RegisterView view) {
            viewRef = new WeakReference<RegisterView>(view);
        }

        @Override
        public PhoneCodeRecord parse(JSONObject jsonObject) {
            // A null response yields null, which onResult handles as a failure.
            PhoneCodeRecord phoneCodeRecord = null;
            if (jsonObject != null) {
                phoneCodeRecord = new PhoneCodeRecord();
                phoneCodeRecord.fillFromJson(jsonObject);
            }
            return phoneCodeRecord;
        }

        @Override
        protected void onResult(int code, PhoneCodeRecord data, String desc, int descRes) {
            RegisterView view = viewRef.get();
            if (view != null) {
                // Hidden first, so the progress indicator stops whether or not the code was sent.
                view.hideVerificationCodeProgress();
                if (code == 1 && data != null) {
                    view.getVerificationSuccess(data);
                } else {
                    // -1 marks the absence of a string resource; otherwise the resource is
                    // resolved through the view's Context.
                    if (descRes != -1) {
                        view.getVerificationCodeError(view.getContext().getString(descRes));
                    } else {
                        view.getVerificationCodeError(desc);
                    }
                }

            }
        }
    }


}
