/*
 * Loads pages of the notification list for one source (forum, app or system) and passes them to a
 * NotifyView. request advances or resets the shared pageIndex and calls getMessageList with 30
 * items per page and the matching type. The callback rolls pageIndex back after a failure. Parsing
 * stores the per-source unread counts in PushNotifyManager and builds one helper per message
 * according to its message_source.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppNotifyHelper;
import com.torbetra.app.common.bean.ForumNotifyHelper;
import com.torbetra.app.common.bean.SystemNotifyHelper;
import com.torbetra.app.uibean.NotifyNetResult;
import com.torbetra.app.view2.NotifyView;
import com.torbetra.market.notify.PushNotifyManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 通知中心相关的网络拉取请求
 */
public class NotifyListRequest extends JsonLoadTask {

    /**
     * These values serve both as request keys in args[0] and as message_source values in the
     * response.
     */
    public static final String TYPE_FORUM = "forum";
    public static final String TYPE_APP = "app";
    public static final String TYPE_SYSTEM = "system";

    /**
     * One counter serves all three types. For example, after forum page 2, an app request without
     * "0" asks for page 3.
     */
    private int pageIndex = 0;

    private void requestAppNotify(CompositeDisposable params, ResultCallback callback,
                                  String... args) {
        // The forum, app and system variants differ only in the type string they pass.
        TutuApiClient.getInstance().getMessageList(pageIndex, 30, TYPE_APP, params, callback);
    }

    private void requestForumNotify(CompositeDisposable params, ResultCallback callback,
                                    String... args) {
        TutuApiClient.getInstance().getMessageList(pageIndex, 30, TYPE_FORUM, params, callback);
    }

    private void requestSystemNotify(CompositeDisposable params, ResultCallback callback,
                                     String... args) {
        TutuApiClient.getInstance().getMessageList(pageIndex, 30, TYPE_SYSTEM, params, callback);
    }

    @Override
    public void request(CompositeDisposable params, ResultCallback callback, String... args) {
        if (args.length >= 1) {
            pageIndex += 1;
            String key = args[0];
            // args[1] equal to "0" restarts at page 1; a missing args[1] moves to the next page.
            if (args.length >= 2 && StringUtils.isEqual(args[1], "0")) {
                pageIndex = 1;
            }

            pageIndex = Math.max(1, pageIndex);
            // With an unknown key the counter has already advanced, but no call is made and the
            // callback never runs.
            if (StringUtils.isEqual(key, TYPE_FORUM)) {
                requestForumNotify(params, callback, args);
            } else if (StringUtils.isEqual(key, TYPE_APP)) {
                requestAppNotify(params, callback, args);
            } else if (StringUtils.isEqual(key, TYPE_SYSTEM)) {
                requestSystemNotify(params, callback, args);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    public ResultCallback createCallback(NotifyView view) {
        return new NotifyListCallback(view);
    }

    class NotifyListCallback extends ResultCallback<NotifyNetResult> {
        private WeakReference<NotifyView> viewRef;


        public NotifyListCallback(NotifyView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public NotifyNetResult parseResponse(JSONObject response) {
            if (response != null) {
                NotifyNetResult result = new NotifyNetResult();
                // Defaults: current page 1 and total pages 0 when the fields are missing.
                result.setCurrentPage(response.optInt("currentPage", 1));
                result.setTotalPage(response.optInt("totalPage", 0));

                AppNotifyHelper notifyHelper = null;
                JSONArray array = response.optJSONArray("messageList");

                // The counts are written on every non-null response, before the list is read; a
                // missing field sets its count to 0.
                PushNotifyManager.getInstance().setAppCount(response.optInt("appNum", 0));
                PushNotifyManager.getInstance().setForumCount(response.optInt("forumNum", 0));
                PushNotifyManager.getInstance().setSystemCount(response.optInt("sysNum", 0));
                PushNotifyManager.getInstance().setTotalCount(response.optInt("totalNum", 0));
                if (array != null) {
                    JSONObject object = null;
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        // Any source other than app or forum, including a missing one, is parsed
                        // as a system notification.
                        String type = object.optString("message_source");
                        if (StringUtils.isEqual(type, TYPE_APP)) {
                            notifyHelper = AppNotifyHelper.newInstance(object);
                        } else if (StringUtils.isEqual(type, TYPE_FORUM)) {
                            notifyHelper = ForumNotifyHelper.newInstance(object);
                        } else {
                            notifyHelper = SystemNotifyHelper.newInstance(object);
                        }

                        // A null helper is left out of the result.
                        if (notifyHelper != null) {
                            result.addNotifyHelper(notifyHelper);
                        }
                    }
                }


                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int status, NotifyNetResult t, String defaultError, int msgId) {
            NotifyView view = viewRef.get();
            if (view != null) {
                view.hideGetNotifyProgress();
                if (status == 1 && t != null) {
                    view.bindNotify(t);
                } else {
                    // Same rollback as on a failed detail page: the next non-reset request repeats
                    // the failed page, never going below 1, but only while the view is alive.
                    pageIndex--;
                    pageIndex = Math.max(1, pageIndex);
                    if (msgId != -1) {
                        view.showGetNotifyError(view.getContext().getString(msgId));
                    } else {
                        view.showGetNotifyError(defaultError);
                    }
                }
            }
        }
    }
}
