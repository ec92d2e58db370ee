/*
 * Runs three kinds of forum request, chosen by strings[0]: loading a thread's detail, posting a
 * new thread, and voting on a thread. requestData dispatches each kind to the API client. Each
 * kind has its own callback, made by newThreadCallback, newPostCallback or newSupportCallback,
 * which parses the reply and drives the matching progress, success and error methods of a weakly
 * held ForumThreadView. Only the detail path uses pageIndex, which requestData moves on and
 * ForumThreadCallback steps back on failure.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ForumThreadBean;
import com.torbetra.app.view2.ForumThreadView;
import com.torbetra.app.uibean.ForumThreadNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 获取帖子信息获取任务
 *
 */
public class ForumLoader extends JsonLoadTask {

    /**
     * Values of strings[0] that choose the request kind; any other value fails with the generic
     * error.
     */
    public static final String TYPE_DETAIL = "forum_detail";
    public static final String TYPE_POST = "forum_post";
    public static final String TYPE_SUPPORT = "forum_support";
    /**
     * Public counter for the detail path, reset to 1 when strings[1] is "0".
     */
    public int pageIndex;

    /**
     * Expects strings as [type, appId, blockCode, title, content, picMd5s]. requestData only checks
     * for 2 elements, so fewer than 6 throws ArrayIndexOutOfBoundsException here.
     */
    private void postThread(CompositeDisposable params, ResultCallback callback, String... strings) {
        String appId = strings[1];
        String blockCode = strings[2];
        String title = strings[3];
        String content = strings[4];
        String picMd5s = strings[5];
        TutuApiClient.getInstance().forumPost(appId, blockCode, title, content, picMd5s, params, callback);
    }

    /**
     * Expects [type, userId, userName, threadId, supportType], so at least 5 elements.
     */
    private void supportThread(CompositeDisposable params, ResultCallback callback, String... strings) {
        String userId = strings[1];
        String userName = strings[2];
        String threadId = strings[3];
        String supportType = strings[4];
        TutuApiClient.getInstance().savePostSupport(userId, userName, threadId, supportType, params, callback);
    }

    /**
     * Rejects fewer than two elements before reading the type. Every failure goes to
     * callback.onFail with the generic error string.
     */
    @Override
    public void requestData(CompositeDisposable params, ResultCallback callback, String... strings) {
        if (strings.length < 2) {
            callback.onFail(R.string.app_error);
            return;
        }

        String type = strings[0];
        if (StringUtils.isEqual(type, TYPE_DETAIL)) {
            // The page moves forward before the request and is undone in
            // ForumThreadCallback.onResult if the load fails. strings[2] and strings[3] are sent
            // to getPostInfoDetail.
            pageIndex++;
            if (StringUtils.isEqual(strings[1], "0")) {
                pageIndex = 1;
            }
            TutuApiClient.getInstance().getPostInfoDetail(strings[2], strings[3], params, callback);
        } else if (StringUtils.isEqual(type, TYPE_POST)) {
            postThread(params, callback, strings);
        } else if (StringUtils.isEqual(type, TYPE_SUPPORT)) {
            supportThread(params, callback, strings);
        } else {
            callback.onFail(R.string.app_error);
        }

    }

    public ResultCallback newThreadCallback(ForumThreadView view) {
        return new ForumThreadCallback(view);
    }

    public ResultCallback newPostCallback(ForumThreadView view) {
        return new PostCallback(view);
    }

    public ResultCallback newSupportCallback(ForumThreadView view) {
        return new SupportCallback(view);
    }

    /**
     * Handles the vote reply. A null response yields a null bean, which onResult reports as an
     * error.
     */
    class SupportCallback extends ResultCallback<SupportCommentNetResult> {

        private WeakReference<ForumThreadView> viewRef;

        public SupportCallback(ForumThreadView view) {
            this.viewRef = new WeakReference<ForumThreadView>(view);
        }

        @Override
        public SupportCommentNetResult parseResponse(JSONObject response) {
            // Logs the raw reply, or "null", at error level before parsing.
            AppLog.error(String.valueOf(response));
            if (response != null) {
                SupportCommentNetResult bean = new SupportCommentNetResult();
                bean.formatJson(response);
                return bean;
            }
            return null;
        }

        @Override
        protected void onResult(int resultCode, SupportCommentNetResult bean, String message,
                                int error) {
            ForumThreadView view = viewRef.get();
            if (view != null) {
                view.hideSupportThreadProgress();

                // Success needs resultCode 1 and a non-null bean. Otherwise a non -1 error is a
                // string resource id, and -1 falls back to the message text.
                if (resultCode == 1 && bean != null) {
                    view.supportThreadSuccess(bean);
                } else {
                    if (error != -1) {
                        view.supportThreadError(view.getContext().getString(error));
                    } else {
                        view.supportThreadError(message);
                    }
                }
            }
        }

    }

    /**
     * Handles the new-thread reply, which carries no data the view needs.
     */
    class PostCallback extends ResultCallback<Boolean> {

        private WeakReference<ForumThreadView> viewRef;

        public PostCallback(ForumThreadView view) {
            this.viewRef = new WeakReference<ForumThreadView>(view);
        }

        @Override
        public Boolean parseResponse(JSONObject response) {
            // Any reply, even null, parses to true, so success rests on resultCode alone.
            return new Boolean(true);
        }

        @Override
        protected void onResult(int resultCode, Boolean bool, String message,
                                int error) {
            ForumThreadView view = viewRef.get();
            if (view != null) {
                view.hidePostThreadProgress();

                // The parsed flag is not read; resultCode 1 is enough to call bindPostThread.
                if (resultCode == 1) {
                    view.bindPostThread();
                } else {
                    if (error != -1) {
                        view.showPostThreadError(view.getContext().getString(error));
                    } else {
                        view.showPostThreadError(message);
                    }
                }
            }
        }

    }

    class ForumThreadCallback extends ResultCallback<ForumThreadNetResult> {

        private WeakReference<ForumThreadView> viewRef;

        public ForumThreadCallback(ForumThreadView view) {
            this.viewRef = new WeakReference<ForumThreadView>(view);
        }

        @Override
        public ForumThreadNetResult parseResponse(JSONObject response) {
            // Builds one ForumThreadBean from two parts of the reply: the related app info first,
            // then the post itself.
            if (response != null) {
                ForumThreadNetResult bean = new ForumThreadNetResult();
                ForumThreadBean bean1 = new ForumThreadBean();

                JSONObject infoObj = response.optJSONObject("relateAppInfo");// BBS的帖子所练习的游戏、应用的信息
                if (infoObj != null) {
                    bean1.formatAppInfo(infoObj);
                }

                JSONObject jsonObject = response.optJSONObject("postInfo");
                if (jsonObject != null) {
                    bean1.formatJson(jsonObject);
                    // The thread bean is attached only when postInfo exists. A reply with just
                    // relateAppInfo therefore gives a result without its app info, and that result
                    // still counts as non-null in onResult.
                    bean.setForumThreadBean(bean1);
                }
                return bean;
            }
            return null;
        }

        @Override
        protected void onResult(int resultCode, ForumThreadNetResult bean, String message,
                                int error) {
            ForumThreadView view = viewRef.get();
            if (view != null) {
                view.hideGetForumThreadProgress();

                if (resultCode == 1 && bean != null) {
                    view.bindForumThread(bean);

                } else {
                    // The detail page is rolled back on failure, never below 0.
                    pageIndex--;
                    // Example: detail page 2 fails, pageIndex drops to 1, and the next request
                    // asks for 2 again.
                    pageIndex = Math.max(pageIndex, 0);
                    if (error != -1) {
                        view.showGetForumThreadError(view.getContext().getString(error));
                    } else {
                        view.showGetForumThreadError(message);
                    }
                }
            }
        }

    }
}
