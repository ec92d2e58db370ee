/*
 * Fetches the about information through the API client and shows it in an AboutView. request
 * forwards the caller's disposable container and callback to getAboutTutu. The callback from
 * createCallback parses the JSON into an AboutInfoBean. If the view is still alive, it hides the
 * progress indicator and then either binds the bean or shows an error.
 */
package com.torbetra.app.request2;

import com.torbetra.app.common.bean.AboutInfoBean;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.AboutView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class AboutInfoRequest extends JsonLoadTask {

    @Override
    public void request(CompositeDisposable params, ResultCallback callback, String... args) {
        TutuApiClient.getInstance().getAboutTutu(params, callback);
    }

    public ResultCallback createCallback(AboutView view) {
        return new AboutInfoCallback(view);
    }

    /**
     * Holds the view weakly, so a pending request does not keep a closed screen in memory; a
     * result that arrives after the view is collected is dropped.
     */
    class AboutInfoCallback extends ResultCallback<AboutInfoBean> {
        private WeakReference<AboutView> viewRef;

        public AboutInfoCallback(AboutView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public AboutInfoBean parseResponse(JSONObject response) {
            // A null response yields a null bean, which onResult treats as a failure.
            if (response != null) {
                AboutInfoBean bean = new AboutInfoBean();
                bean.formatJson(response);
                return bean;
            }

            return null;
        }

        @Override
        protected void onResult(int status, AboutInfoBean t, String defaultError, int msgId) {
            AboutView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Success needs status 1 and a parsed bean. A msgId of -1 means there is no string
                // resource, so the defaultError text is shown instead.
                if (status == 1 && t != null) {
                    view.bindAbout(t);
                } else {
                    if (msgId != -1) {
                        view.showError(view.getContext().getString(msgId));
                    } else {
                        view.showError(defaultError);
                    }
                }
            }
        }
    }
}
