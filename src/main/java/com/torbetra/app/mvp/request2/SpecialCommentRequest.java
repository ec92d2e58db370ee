/*
 * Runs the comment actions of a special (listing, writing, replying, support and deleting) and
 * reports each outcome to a CommentDetailView. postServerNet picks the action from strings[0] and
 * passes the remaining entries to one helper per action, and each helper calls one TutuApiClient
 * method. A missing or unknown type fails with R.string.app_error. There is one callback class per
 * action; each parses the response JSON and, while the view is still alive, forwards the success
 * data or error text to it. pageIndex is state shared between the request and CommentListCallback:
 * listComments advances it, and the callback steps it back after a failed load.
 */
package com.torbetra.app.mvp.request2;

import android.util.Log;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.view2.CommentDetailView;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.uibean.SupportCommentNetResult;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class SpecialCommentRequest extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Action names accepted in strings[0]; each one selects a single branch in postServerNet.
     */
    public static final String TYPE_COMMENT_LIST = "special_comment_list";
    public static final String TYPE_COMMENT_WRITE = "special_comment_write";
    public static final String TYPE_COMMENT_REPLY = "special_comment_reply";
    public static final String TYPE_COMMENT_SUPPORT = "special_comment_support";
    public static final String TYPE_COMMENT_DELETE = "special_comment_delete";
    /**
     * Last requested comment page, 0 before any list request. It is written by listComments and by
     * CommentListCallback on failure.
     */
    private int pageIndex;

    @Override
    public void postServerNet(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        // An empty argument array fails at once, without a network call.
        if (strings.length >= 1) {
            String type = strings[0];
            if (StringUtils.isEquals(type, TYPE_COMMENT_LIST)) {
                listComments(apiRequestParams, resultCallback, strings);
            } else if (StringUtils.isEquals(type, TYPE_COMMENT_WRITE)) {
                writeComment(apiRequestParams, resultCallback, strings);
            } else if (StringUtils.isEquals(type, TYPE_COMMENT_REPLY)) {
                replyComment(apiRequestParams, resultCallback, strings);
            } else if (StringUtils.isEquals(type, TYPE_COMMENT_SUPPORT)) {
                // Support passes strings[1], [2] and [3] straight through as specialId,
                // commentId and type.
                supportComment(strings[1], strings[2], strings[3], apiRequestParams, resultCallback);
            } else if (StringUtils.isEquals(type, TYPE_COMMENT_DELETE)) {
                deleteComment(apiRequestParams, resultCallback, strings);
            } else {
                resultCallback.onFail(R.string.app_error);
            }
        } else {
            resultCallback.onFail(R.string.app_error);
        }
    }

    /**
     * Each factory wraps the view weakly in the callback for one action. The delete and support
     * factories return the plain ResultCallback type, because their concrete classes are
     * package-private.
     */
    public ResultCallback createDeleteCallback(CommentDetailView commentDetailView) {
        return new CommentDeleteCallback(commentDetailView);
    }

    public CommentListCallback createListCallback(CommentDetailView commentDetailView) {
        return new CommentListCallback(commentDetailView);
    }

    public CommentWriteCallback createWriteCallback(CommentDetailView commentDetailView) {
        return new CommentWriteCallback(commentDetailView);
    }

    public CommentReplyCallback createReplyCallback(CommentDetailView commentDetailView) {
        return new CommentReplyCallback(commentDetailView);
    }

    public ResultCallback createSupportCallback(CommentDetailView commentDetailView) {
        return new CommentSupportCallback(commentDetailView);
    }

    private void deleteComment(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        // Needs strings[1] as the comment id; a shorter array fails without a request.
        if (strings.length < 2) {
            resultCallback.onFail(R.string.app_error);
        } else {
            String commentId = strings[1];
            TutuApiClient.getInstance().deleteSpecialComment(commentId, apiRequestParams, resultCallback);
        }
    }

    /**
     * Expects [1] as the reset flag and [2] as the special id. "0" restarts at page 1; any other
     * value requests the next page, 30 items per page.
     */
    private void listComments(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        if (strings.length < 3) {
            resultCallback.onFail(R.string.app_error);
        } else {
            // The increment comes before the reset check, so a reset always ends on page 1. For
            // example, pageIndex 2 with flag "1" requests page 3, and with flag "0" it requests
            // page 1.
            pageIndex++;
            if (StringUtils.isEquals(strings[1], "0")) {
                pageIndex = 1;
            }
            // Floor so the request never asks for page 0 or below.
            pageIndex = Math.max(1, pageIndex);
            String specialId = strings[2];
            TutuApiClient.getInstance().getSpecialCommentList(pageIndex, 30, specialId, apiRequestParams, resultCallback);
        }
    }

    /**
     * Expects seven entries: [1] user id, [2] user name, [3] special id, [4] reply name, [5] reply
     * id, [6] comment.
     */
    public void replyComment(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        if (strings.length < 7) {
            resultCallback.onFail(R.string.app_error);
        } else {
            String userId = strings[1];
            String userName = strings[2];
            String specialId = strings[3];
            String replyName = strings[4];
            String replyId = strings[5];
            String comment = strings[6];
            // The values go to saveSpecialSecondComment in the same order they were read from the
            // array.
            TutuApiClient.getInstance().saveSpecialSecondComment(userId, userName, specialId, replyName, replyId, comment, apiRequestParams, resultCallback);
        }
    }

    /**
     * Expects [1] special id, [2] comment, [3] score, passed to the API in that same order.
     */
    public void writeComment(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        if (strings.length < 4) {
            resultCallback.onFail(R.string.app_error);
        } else {
            String specialId = strings[1];
            String comment = strings[2];
            String score = strings[3];
            TutuApiClient.getInstance().specialSaveCommentAndScore(specialId, comment, score, apiRequestParams, resultCallback);
        }
    }

    void supportComment(String specialId, String commentId, String type, CompositeDisposable apiRequestParams, ResultCallback resultCallback) {
        // Forwards the three values unchanged to saveSpecialCommentSupport.
        TutuApiClient.getInstance().saveSpecialCommentSupport(specialId, commentId, type, apiRequestParams, resultCallback);
    }

    /**
     * Parses one page of comments into a CommentNetResult and binds it. After a failed load it
     * rolls pageIndex back, so the next list request asks for the same page again.
     */
    public class CommentListCallback extends ResultCallback<CommentNetResult> {

        private WeakReference<CommentDetailView> viewRef;

        public CommentListCallback(CommentDetailView commentDetailView) {
            viewRef = new WeakReference<>(commentDetailView);
        }

        @Override
        public CommentNetResult interpretingData(JSONObject jsonObject) {
            CommentNetResult result = null;
            if (jsonObject != null) {
                result = new CommentNetResult();
                // optInt yields 0 for a missing page field.
                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setTotalPage(jsonObject.optInt("totalPage"));
                // dataCount is read as a string and parsed. A missing or non-numeric value makes
                // parseInt throw, and the catch stores 0.
                String size = jsonObject.optString("dataCount");
                try {
                    int count = Integer.parseInt(size);
                    result.setDataCount(count);

                } catch (Exception e) {
                    result.setDataCount(0);
                }

                JSONArray dataListJson = jsonObject.optJSONArray("dataList");
                if (dataListJson != null) {
                    for (int i = 0; i < dataListJson.length(); i++) {
                        JSONObject json = dataListJson.optJSONObject(i);
                        if (dataListJson != null) {
                            // Each entry is converted by CommentHelper.formatJson and appended in
                            // server order.
                            CommentHelper commentHelper = new CommentHelper();
                            commentHelper.formatJson(json);
                            result.addAppComment(commentHelper);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, CommentNetResult result, String msgStr, int msgRes) {
            CommentDetailView commentListView = viewRef.get();
            if (commentListView != null) {
                if (code == 1 && result != null) {
                    commentListView.bindComment(result);
                } else {
                    // Steps back one page with a floor of 0, and listComments increments before
                    // requesting, so the failed page is retried. For example, if page 3 fails,
                    // pageIndex becomes 2 and the next request asks for 3 again.
                    pageIndex--;
                    pageIndex = Math.max(pageIndex, 0);

                    if (msgRes != -1) {
                        String errorMsg = commentListView.getContext().getString(msgRes);
                        commentListView.getCommentError(errorMsg);
                    } else {
                        commentListView.getCommentError(msgStr);
                    }
                }
            }
        }

    }

    /**
     * Handles the write response. The parsed value is the response's code field read as a string,
     * and it is passed to submitCommentSuccess when code is 1.
     */
    public class CommentWriteCallback extends ResultCallback<String> {

        private WeakReference<CommentDetailView> viewRef;

        public CommentWriteCallback(CommentDetailView commentListView) {
            viewRef = new WeakReference<>(commentListView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String result, String msgStr, int msgRes) {
            CommentDetailView commentListView = viewRef.get();
            if (commentListView != null) {
                // Unlike the list callback, success depends only on code; the parsed string itself
                // is not checked.
                if (code == 1) {
                    commentListView.submitCommentSuccess(result);
                } else {
                    if (msgRes != -1) {
                        String errorMsg = commentListView.getContext().getString(msgRes);
                        commentListView.submitCommentError(errorMsg);
                    } else {
                        commentListView.submitCommentError(msgStr);
                    }
                }
            }
        }

    }

    /**
     * Same handling as CommentWriteCallback, so write and reply outcomes reach the view through
     * the same two submitComment methods.
     */
    public class CommentReplyCallback extends ResultCallback<String> {

        private WeakReference<CommentDetailView> viewRef;

        public CommentReplyCallback(CommentDetailView commentListView) {
            viewRef = new WeakReference<>(commentListView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String result, String msgStr, int msgRes) {
            Log.e("TAG", "onBindData: ");
            CommentDetailView commentListView = viewRef.get();
            if (commentListView != null) {
                if (code == 1) {
                    commentListView.submitCommentSuccess(result);
                } else {
                    if (msgRes != -1) {
                        String errorMsg = commentListView.getContext().getString(msgRes);
                        commentListView.submitCommentError(errorMsg);
                    } else {
                        commentListView.submitCommentError(msgStr);
                    }
                }
            }
        }

    }

    /**
     * Parses a support response into a SupportCommentNetResult and reports it; the raw JSON is
     * logged through AppLog.error before parsing.
     */
    class CommentSupportCallback extends ResultCallback<SupportCommentNetResult> {

        private WeakReference<CommentDetailView> viewRef;

        public CommentSupportCallback(CommentDetailView commentListView) {
            viewRef = new WeakReference<>(commentListView);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            AppLog.error(String.valueOf(jsonObject));
            SupportCommentNetResult result = null;
            if (jsonObject != null) {
                result = new SupportCommentNetResult();
                result.formatJson(jsonObject);
            }
            return result;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult result, String msgStr, int msgRes) {
            CommentDetailView commentListView = viewRef.get();
            if (commentListView != null) {
                // Progress is hidden before the result is checked, so it goes away on success and
                // failure alike.
                commentListView.hideSupportCommentProgress();
                if (code == 1 && result != null) {
                    commentListView.supportCommentSuccess(result);
                } else {
                    if (msgRes != -1) {
                        String errorMsg = commentListView.getContext().getString(msgRes);
                        commentListView.supportCommentError(errorMsg);
                    } else {
                        commentListView.supportCommentError(msgStr);
                    }
                }
            }
        }
    }

    /**
     * Handles delete: no body is parsed, interpretingData always yields true, and only code
     * decides success.
     */
    class CommentDeleteCallback extends ResultCallback<Boolean> {

        private WeakReference<CommentDetailView> viewRef;

        public CommentDeleteCallback(CommentDetailView commentListView) {
            viewRef = new WeakReference<>(commentListView);
        }

        @Override
        public Boolean interpretingData(JSONObject jsonObject) {
            return true;
        }

        @Override
        protected void onBindData(int code, Boolean result, String msgStr, int msgRes) {
            CommentDetailView commentListView = viewRef.get();
            if (commentListView != null) {
                // Delete hides the same progress indicator as support, through
                // hideSupportCommentProgress.
                commentListView.hideSupportCommentProgress();
                if (code == 1) {
                    commentListView.deleteCommentSuccess();
                } else {
                    if (msgRes != -1) {
                        String errorMsg = commentListView.getContext().getString(msgRes);
                        commentListView.deleteCommentError(errorMsg);
                    } else {
                        commentListView.deleteCommentError(msgStr);
                    }
                }
            }
        }
    }

}
