/*
 * Sends forum comment requests to TutuApiClient, choosing the call from the action in params[0],
 * and passes the parsed replies to a ForumReplyView. load hands the whole params array to each
 * action method, which reads its own values by position starting at index 1. The list action
 * shares pageIndex with ForumReplyListCallback, which steps it back when a page fails. The create
 * methods build callbacks that hold the view weakly and skip it once it has been collected.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.uibean.ForumReplyNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;
import com.torbetra.app.view2.ForumReplyView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class ForumCommentHandler extends JsonLoadTask {

    /**
     * Action names matched against params[0] by load.
     */
    public static final String LIST_ACTION = "forum_comment_list";

    public static final String SUPPORT_ACTION = "forum_comment_support";

    public static final String SUBMIT_ACTION = "forum_comment_submit";

    public static final String REPLY_ACTION = "forum_comment_reply";

    /**
     * Last comment page requested. It starts at 0, so the first advance asks for page 1.
     */
    private int pageIndex;

    /**
     * A params[1] of "0" restarts at page 1, and any other value moves to the next page; params[2]
     * is the post id. Example: with pageIndex at 2, a "5" requests page 3 and a "0" requests page
     * 1.
     */
    private void loadCommentList(CompositeDisposable args, ResultCallback callback, String... params) {

        pageIndex++;

        if (StringUtils.equals(params[1], "0")) {

            pageIndex = 1;
        }

        String postId = params[2];

        TutuApiClient.getInstance().getPostReplyList(pageIndex, postId, args, callback);
    }

    /**
     * params[1] is the post id and params[2] the message. The API takes the message first.
     */
    private void submitComment(CompositeDisposable args, ResultCallback callback, String... params) {

        String postId = params[1];

        String message = params[2];

        TutuApiClient.getInstance().savePostReply(message, postId, args, callback);
    }

    /**
     * Positional params: params[1] is the post id, params[2] the comment id and params[3] the
     * support type.
     */
    private void supportComment(CompositeDisposable args, ResultCallback callback, String... params) {

        String postId = params[1];

        String commentId = params[2];

        String type = params[3];

        TutuApiClient.getInstance().savePostReplySupport(postId, commentId, type, args, callback);
    }

    /**
     * params[1] is the post id, params[2] the reply, params[3] the replied comment id and
     * params[4] its user name. The API receives the reply before the post id.
     */
    void replyComment(CompositeDisposable args, ResultCallback callback, String... params) {

        String postId = params[1];

        String reply = params[2];

        String replyId = params[3];

        String replyName = params[4];

        TutuApiClient.getInstance().savePostSecondReply(reply, postId, replyId, replyName, args, callback);
    }

    /**
     * An action that matches none of the four constants is handled like an empty params array: it
     * reports app_error through onFail and sends no request.
     */
    @Override
    public void load(CompositeDisposable args, ResultCallback callback, String... params) {

        if (params.length >= 1) {

            String action = params[0];

            if (StringUtils.equals(action, LIST_ACTION)) {

                loadCommentList(args, callback, params);

            } else if (StringUtils.equals(action, SUPPORT_ACTION)) {

                supportComment(args, callback, params);

            } else if (StringUtils.equals(action, SUBMIT_ACTION)) {

                submitComment(args, callback, params);

            } else if (StringUtils.equals(action, REPLY_ACTION)) {

                replyComment(args, callback, params);

            } else {

                callback.onFail(R.string.app_error);
            }
        } else {

            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Each create method binds the view weakly into one inner callback, so a pending request does
     * not keep the view reachable through the callback.
     */
    public ResultCallback createReplyListCallback(ForumReplyView fragment) {

        return new ForumReplyListCallback(fragment);
    }

    public ResultCallback createSubmitCallback(ForumReplyView fragment) {

        return new ReplySubmitCallback(fragment);
    }

    public ResultCallback createSupportCallback(ForumReplyView fragment) {

        return new SupportCommentCallback(fragment);
    }

    /**
     * Parses one page of comments from dataList. currentPage defaults to 1 when it is absent, and
     * the page size is always set to 30 instead of being read from the reply.
     */
    class ForumReplyListCallback extends ResultCallback<ForumReplyNetResult> {

        private WeakReference<ForumReplyView> viewRef;

        public ForumReplyListCallback(ForumReplyView forumReplyFragment) {
            this.viewRef = new WeakReference<>(forumReplyFragment);
        }

        @Override
        public ForumReplyNetResult parse(JSONObject object) {

            if (object != null) {

                ForumReplyNetResult result = new ForumReplyNetResult();

                int currentPage = object.optInt("currentPage", 1);

                result.setCurrentPage(currentPage);

                result.setPageSize(30);

                JSONArray resultArray = object.optJSONArray("dataList");

                if (resultArray != null) {

                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject itemObj = resultArray.optJSONObject(i);

                        // Entries that are not JSON objects are skipped. Each remaining entry
                        // fills a new ForumCommentHelper through formatJson.
                        if (itemObj != null) {

                            ForumCommentHelper helper = new ForumCommentHelper();

                            helper.formatJson(itemObj);

                            result.addForumCommentHelper(helper);
                        }
                    }
                }

                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int code, ForumReplyNetResult result, String msg, int msgRes) {

            ForumReplyView forumReplyView = viewRef.get();

            if (forumReplyView != null) {

                // A code other than 1 or a null result, which parse returns only for a null reply,
                // takes the failure branch.
                if (code != 1 || result == null) {

                    // A failure undoes the page advance with a floor of 0, so a retry reloads the
                    // same page. Example: 2 becomes 1, and 1 becomes 0.
                    pageIndex = Math.max(0, --pageIndex);

                    // A msgRes other than -1 is a string resource id resolved through the view's
                    // context, and it wins over msg.
                    if (msgRes != -1) {

                        forumReplyView.getReplyError(forumReplyView.getContext().getString(msgRes));
                    } else {

                        forumReplyView.getReplyError(msg);
                    }
                } else {

                    forumReplyView.bindForumReply(result);
                }

            }
        }
    }

    /**
     * parse logs the reply and always returns true. With this parse, the outcome in onResult
     * depends only on code.
     */
    class ReplySubmitCallback extends ResultCallback<Boolean> {

        private WeakReference<ForumReplyView> viewRef;

        public ReplySubmitCallback(ForumReplyView forumReplyFragment) {
            this.viewRef = new WeakReference<>(forumReplyFragment);
        }

        @Override
        public Boolean parse(JSONObject object) {

            AppLog.error(object.toString());

            return new Boolean(true);
        }

        @Override
        protected void onResult(int code, Boolean result, String msg, int msgRes) {

            ForumReplyView forumReplyView = viewRef.get();

            if (forumReplyView != null) {

                // The progress indicator is hidden before either outcome is reported, so both the
                // success path and the error path leave it hidden.
                forumReplyView.hideSupportReplyProgress();

                if (code != 1 || result == null || !result) {

                    if (msgRes != -1) {

                        forumReplyView.submitReplyError(forumReplyView.getContext().getString(msgRes));
                    } else {

                        forumReplyView.submitReplyError(msg);
                    }

                } else {

                    forumReplyView.submitReplySuccess();
                }
            }
        }
    }

    /**
     * Hands the whole reply object to SupportCommentNetResult.formatJson and gives the view the
     * filled result on success.
     */
    class SupportCommentCallback extends ResultCallback<SupportCommentNetResult> {

        private WeakReference<ForumReplyView> viewRef;

        public SupportCommentCallback(ForumReplyView forumReplyFragment) {
            this.viewRef = new WeakReference<>(forumReplyFragment);
        }

        @Override
        public SupportCommentNetResult parse(JSONObject object) {

            if (object != null) {

                SupportCommentNetResult result = new SupportCommentNetResult();

                result.formatJson(object);

                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int code, SupportCommentNetResult result, String msg, int msgRes) {

            ForumReplyView forumReplyView = viewRef.get();

            if (forumReplyView != null) {

                // As in the submit callback, the progress indicator is hidden before the outcome
                // is reported.
                forumReplyView.hideSupportReplyProgress();

                if (code != 1 || result == null) {

                    if (msgRes != -1) {

                        forumReplyView.supportReplyError(forumReplyView.getContext().getString(msgRes));
                    } else {

                        forumReplyView.supportReplyError(msg);
                    }

                } else {

                    forumReplyView.supportReplySuccess(result);
                }
            }
        }
    }
}
