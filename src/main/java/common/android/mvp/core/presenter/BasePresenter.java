package common.android.mvp.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;

/**
 * Base of the presenters. It holds the view the screen hands in, and a tag under which the requests
 * of the presenter's task run (JsonLoadTask.execute/submit take it). The teardown (detachView, and
 * its other names detach, release, destroy, cancelRequest) cancels those requests and drops the
 * view; a screen that is an Activity also cancels the requests loaded with it as their context.
 */
public class BasePresenter<V> {

    private V view;

    private String tag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The screen's context: the view itself when it is an Activity, else the fragment's or the
     * widget's context; null once the view is dropped.
     */
    public Context getContext() {
        if (view instanceof Context) {
            return (Context) view;
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        } else if (view instanceof View) {
            return ((View) view).getContext();
        }
        return null;
    }

    /**
     * The Activity that shows the view, or null when there is none.
     */
    public Activity getActivity() {
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The disposables that the requests of this presenter's task are added to (old-line tasks).
     */
    public CompositeDisposable getTaskContext() {
        return JsonLoadTask.requestsOf(tag);
    }

    public Context getRequestContext() {
        return getContext();
    }

    public void detachView() {
        JsonLoadTask.cancel(tag);
        if (view instanceof Activity) {
            JsonLoadTask.cancel(view);
        }
        view = null;
    }

    public void detach() {
        detachView();
    }

    public void release() {
        detachView();
    }

    public void destroy() {
        detachView();
    }

    public void cancelRequest() {
        detachView();
    }
}
