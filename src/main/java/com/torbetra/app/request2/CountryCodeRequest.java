/*
 * Fetches the country phone-code list through TutuApiClient and turns the response's "dataList"
 * array into a UserAccountBundle for a MobileAreaCodeView. load ignores its params and passes the
 * caller's callback straight to the client. That callback comes from one of the two factory
 * methods; it first parses the JSON and then reports the outcome to the view. The two callback
 * classes differ only in the bean they create for each entry: CountryHelper or plain
 * CountryFlagBean. Each holds the view weakly, so a view that has been collected simply gets no
 * result.
 */
package com.torbetra.app.request2;

import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.common.bean.CountryHelper;
import com.torbetra.app.view2.MobileAreaCodeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class CountryCodeRequest extends JsonLoadTask<UserAccountBundle> {

    @Override
    public void load(CompositeDisposable request, ResultCallback callback,
            String... params) {
        // No parameters are read, so the request is the same on every call; whichever callback was
        // passed decides how the entries are built.
        TutuApiClient.getInstance().getCountryPhoneCode(request, callback);
    }

    public CountryHelperCallback createAreaCallback(MobileAreaCodeView view) {
        return new CountryHelperCallback(view);
    }

    public CountryFlagCallback createFlagCallback(MobileAreaCodeView view) {
        return new CountryFlagCallback(view);
    }

    /**
     * Builds each entry as a CountryHelper, which must be a CountryFlagBean subtype since it is
     * stored in that list.
     */
    public class CountryHelperCallback extends ResultCallback<UserAccountBundle> {

        /**
         * Weak so that a pending request does not keep the view alive; onResult drops the result
         * once the reference is cleared.
         */
        private WeakReference<MobileAreaCodeView> viewRef;

        public CountryHelperCallback(MobileAreaCodeView view) {
            viewRef = new WeakReference<MobileAreaCodeView>(view);
        }

        @Override
        public UserAccountBundle parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                // A missing or non-array "dataList" makes parse return null, which onResult treats
                // as a failure just like a code other than 1.
                JSONArray dataArray = jsonObject.optJSONArray("dataList");
                if (dataArray != null) {
                    UserAccountBundle userAccountBundle = new UserAccountBundle();
                    userAccountBundle.countryFlags = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonData = dataArray.optJSONObject(i);
                        if (jsonData != null) {
                            CountryFlagBean flagBean = new CountryHelper();
                            // Positions are 1-based and follow the array index, so skipped
                            // non-object entries leave gaps: valid entries at indexes 0 and 2 get
                            // positions 1 and 3.
                            flagBean.formatJson(i + 1, jsonData);
                            userAccountBundle.countryFlags.add(flagBean);
                        }
                    }
                    return userAccountBundle;
                }
            }
            return null;
        }

        @Override
        protected void onResult(int code, UserAccountBundle data, String desc, int descRes) {
            MobileAreaCodeView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before branching, so it ends on success and on failure alike.
                view.hideMobileAreaCodeProgress();
                if (code == 1 && data != null) {
                    view.bindMobileAreaCode(data);
                } else {
                    // A descRes of -1 means there is no string resource, so the raw desc text is
                    // shown instead of a looked-up message.
                    if (descRes != -1) {
                        view.getAreaCodeFailed(view.getContext().getString(descRes));
                    } else {
                        view.getAreaCodeFailed(desc);
                    }
                }
            }
        }
    }

    /**
     * Same flow as CountryHelperCallback, but each entry is a plain CountryFlagBean.
     */
    public class CountryFlagCallback extends ResultCallback<UserAccountBundle> {

        private WeakReference<MobileAreaCodeView> viewRef;

        public CountryFlagCallback(MobileAreaCodeView view) {
            viewRef = new WeakReference<MobileAreaCodeView>(view);
        }

        @Override
        public UserAccountBundle parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONArray dataArray = jsonObject.optJSONArray("dataList");
                if (dataArray != null) {
                    UserAccountBundle userAccountBundle = new UserAccountBundle();
                    userAccountBundle.countryFlags = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonData = dataArray.optJSONObject(i);
                        if (jsonData != null) {
                            CountryFlagBean flagBean = new CountryFlagBean();
                            flagBean.formatJson(i + 1, jsonData);
                            userAccountBundle.countryFlags.add(flagBean);
                        }
                    }
                    return userAccountBundle;
                }
            }
            return null;
        }

        @Override
        protected void onResult(int code, UserAccountBundle data, String desc, int descRes) {
            MobileAreaCodeView view = viewRef.get();
            if (view != null) {
                view.hideMobileAreaCodeProgress();
                if (code == 1 && data != null) {
                    view.bindMobileAreaCode(data);
                } else {
                    if (descRes != -1) {
                        view.getAreaCodeFailed(view.getContext().getString(descRes));
                    } else {
                        view.getAreaCodeFailed(desc);
                    }
                }
            }
        }
    }


}
