/*
 * Fetches the about information through TutuApi and delivers it to an AboutView. execute hands the
 * caller's disposable container and callback straight to the API; the callback built by
 * createCallback parses the JSON into SocialLinks and reports the outcome to the view. The view is
 * held through a weak reference, so a view that has been collected is never kept alive by a
 * pending request.
 */
package com.torbetra.app.f.task;

import com.torbetra.app.api.TutuApi;
import com.torbetra.app.common.bean.SocialLinks;
import com.torbetra.app.presenter.view.AboutView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import framework.mvp.rx.task.base.BaseTask;
import framework.mvp.rx.task.base.TaskCallback;

public class AboutTask extends BaseTask {

    @Override
    public void execute(CompositeDisposable tag, TaskCallback handler,
        String... params) {
        TutuApi.getInstance().fetchAboutTutu(tag, handler);
    }

    public TaskCallback createCallback(
        AboutView listener) {
        return new AboutResponseHandler(listener);
    }

    class AboutResponseHandler extends TaskCallback<SocialLinks> {

        private WeakReference<AboutView> viewRef;

        public AboutResponseHandler(AboutView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public SocialLinks parseJson(JSONObject json) {
            if (json != null) {
                SocialLinks item = new SocialLinks();
                item.parseFromJson(json);
                return item;
            }
            return null;
        }

        @Override
        protected void onResult(int flag, SocialLinks object, String errorMsg,
            int resId) {
            // If the view is gone, the result is dropped and nothing is shown.
            AboutView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Success needs flag 1 and a parsed object; on failure a resId other than -1 is
                // resolved to text through the view's context, and errorMsg is used only when
                // resId is -1.
                if (flag == 1 && object != null) {
                    view.bindAbout(object);
                } else {
                    if (resId != -1) {
                        view.showError(view.getContext().getString(resId));
                    } else {
                        view.showError(errorMsg);
                    }
                }
            }
        }
    }
}
