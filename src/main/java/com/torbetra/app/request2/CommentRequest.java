/*
 * Serves every app-comment operation through one request object and reports back to a
 * CommentDetailView. request reads the action name in paramValues[0] and dispatches to the list,
 * write, reply, support, modify or delete path. Most of these paths check the array length, and
 * each forwards the remaining values in order to the API client. Three handlers, built by the
 * create methods, turn the response into a comment page, a submit code or a support result. The
 * page field is shared by listComments, which raises or resets it, and CommentListHandler, which
 * lowers it after a failed load, so both must belong to the same request object.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ScoreTableBean;
import com.torbetra.app.view2.CommentDetailView;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用评论
 */
public class CommentRequest extends JsonLoadTask<CommentNetResult> {

    // 评论列表
    public static final String LIST_ACTION = "app_comment_list";
    // 发表评论
    public static final String WRITE_ACTION = "app_comment_write";
    // 修改评论
    public static final String MODIFY_ACTION = "app_comment_modify";
    // 删除评论
    public static final String DELETE_ACTION = "app_comment_delete";
    // 回复评论
    public static final String REPLY_ACTION = "app_comment_reply";
    // 支持评论
    public static final String SUPPORT_ACTION = "app_comment_support";

    // 评论列表页码
    private int page;

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        if (paramValues.length >= 1) {
            String action = paramValues[0];
            // Actions are matched by exact string comparison against the constants above; only the
            // first value selects the path.
            if (StringUtils.isEqual(action, LIST_ACTION)) {
                // 请求方法：app_comment_list
                listComments(params, handler, paramValues);
            } else if (StringUtils.isEqual(action, WRITE_ACTION)) {
                // 请求方法：app_comment_write
                writeComment(params, handler, paramValues);
            } else if (StringUtils.isEqual(action, REPLY_ACTION)) {
                // 请求方法：app_comment_reply
                replyComment(params, handler, paramValues);
            } else if (StringUtils.isEqual(action, SUPPORT_ACTION)) {
                // 请求方法：app_comment_support
                supportComment(paramValues[1], paramValues[2], paramValues[3], params, handler);
            } else if (StringUtils.isEqual(action, MODIFY_ACTION)) {
                // 请求方法：app_comment_modify
                modifyComment(params, handler, paramValues);
            } else if (StringUtils.isEqual(action, DELETE_ACTION)) {
                // 请求方法：app_comment_delete
                deleteComment(params, handler, paramValues);
            } else {
                // An unrecognised action fails with the generic error instead of sending anything.
                handler.onFail(R.string.app_error);
            }
        } else {
            // An empty parameter array fails the same way.
            handler.onFail(R.string.app_error);
        }

    }

    /**
     * 拉取评论列表
     *
     * @param params       参数
     * @param handler      回调
     * @param paramValues  参数列表
     */
    private void listComments(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // Needs the action, a reset flag, the app id and the order.
        if (paramValues.length < 4) {
            handler.onFail(R.string.app_error);
            return;
        }

        // Raises the page unless paramValues[1] is "0", which restarts the list. Example: after
        // page 2, a flag of "1" requests page 3 and "0" requests page 1.
        page++;
        if (StringUtils.isEqual(paramValues[1], "0")) {
            page = 1;
        }

        // Keeps the request at page 1 or above even when a failed load left the counter at 0.
        page = Math.max(1, page);
        String appId = paramValues[2];
        String order = paramValues[3];
        // Passes a fixed 30 right after the page number.
        TutuApiClient.getInstance().getAppCommentList(appId, order, page, 30, params, handler);
    }

    /**
     * 拉取评论列表 回调
     *
     * @param view  view结果回调
     * @return 结果处理类
     */
    public ResultCallback createListHandler(CommentDetailView view) {
        return new CommentListHandler(view);
    }

    /**
     * 发送评论
     *
     * @param params       参数
     * @param handler      回调
     * @param paramValues  参数列表
     */
    private void writeComment (io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // Writing needs the action plus six fields; the seventh field sent to
        // saveAppCommentAndScore is null.
        if (paramValues.length < 7) {
            handler.onFail(R.string.app_error);
            return;
        }
        TutuApiClient.getInstance().saveAppCommentAndScore(paramValues[1],
                paramValues[2], paramValues[3], paramValues[4], paramValues[5],
                paramValues[6], null, params, handler);
    }

    /**
     * 编辑评论
     *
     * @param params       参数
     * @param handler      回调
     * @param paramValues  参数列表
     */
    private void modifyComment(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        if (paramValues.length < 8) {
            handler.onFail(R.string.app_error);
            return;
        }
        // Makes the same call as writeComment, except that paramValues[7] replaces the null last
        // field; this is the only difference between the two actions.
        TutuApiClient.getInstance().saveAppCommentAndScore(paramValues[1],
                paramValues[2], paramValues[3], paramValues[4], paramValues[5],
                paramValues[6], paramValues[7], params, handler);
    }

    /**
     * 发送评论 回调
     *
     * @param view  view结果回调
     * @return 结果处理类
     */
    public ResultCallback createSubmitHandler(CommentDetailView view) {
        return new CommentSubmitHandler(view);
    }

    /**
     * 回复评论
     *
     * @param params       参数
     * @param handler      回调
     * @param paramValues  参数列表
     */
    private void replyComment (io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // Needs the action plus eight fields, forwarded to saveReplyComment in the same order.
        if (paramValues.length < 9) {
            handler.onFail(R.string.app_error);
            return;
        }

        TutuApiClient.getInstance().saveReplyComment(paramValues[1],
                paramValues[2], paramValues[3], paramValues[4], paramValues[5],
                paramValues[6], paramValues[7], paramValues[8], params, handler);
    }

    /**
     * 支持评论 回调
     *
     * @param view  view结果回调
     * @return 结果处理类
     */
    public ResultCallback createSupportHandler(CommentDetailView view) {
        return new CommentSupportHandler(view);
    }

    /**
     * 评论支持
     *
     * @param param        参数
     * @param handler      回调
     */
    void supportComment(String appId, String commentId, String type,
                        io.reactivex.disposables.CompositeDisposable param, ResultCallback handler) {
        // Takes appId, commentId and type from paramValues[1], [2] and [3], in that order.
        TutuApiClient.getInstance().saveAppCommentSupport(appId, commentId, type, param, handler);
    }

    /**
     * 删除评论
     *
     * @param params       参数
     * @param handler      回调
     * @param paramValues  参数列表
     */
    private void deleteComment (io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // Deleting needs the action plus three fields, which are forwarded in order.
        if (paramValues.length < 4) {
            handler.onFail(R.string.app_error);
            return;
        }
        TutuApiClient.getInstance().deleteUserAppComment(paramValues[1], paramValues[2], paramValues[3], params, handler);
    }


    /**
     * 评论列表回调
     */
    class CommentListHandler extends ResultCallback<CommentNetResult> {
        /**
         * A weak reference, so a pending request does not keep a closed view alive.
         */
        private WeakReference<CommentDetailView> viewRef;

        public CommentListHandler(CommentDetailView view) {
            viewRef = new WeakReference<CommentDetailView>(view);
        }

        @Override
        protected void onResult(int status, CommentNetResult result, String msg,
                         int respId) {
            CommentDetailView view = viewRef.get();
            if (view != null) {
                // Success needs both status 1 and a parsed page; this handler shows no progress
                // change on either outcome.
                if (status == 1 && result != null) {
                    view.bindComment(result);
                } else {
                    // Steps the page back so that the next non-reset call retries it, never going
                    // below 0. Example: a failed page 3 leaves 2, so the next call requests 3.
                    page = Math.max(0, page - 1);
                    // A respId other than -1 names a string resource shown through the view's
                    // context; otherwise the server message is shown.
                    if (respId != -1) {
                        view.getCommentError(view.getContext().getString(respId));
                    } else {
                        view.getCommentError(msg);
                    }
                }
            }
        }

        @Override
        public CommentNetResult parseJson(JSONObject jsonObject) {
            CommentNetResult result = null;
            if (jsonObject != null) {
                result = new CommentNetResult();
                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setTotalPage(jsonObject.optInt("totalPage"));
                // dataCount is read as text and then parsed. "12" gives 12, while a missing or
                // non-numeric value makes parseInt throw and the count falls back to 0.
                String dataCountAsString = jsonObject.optString("dataCount");
                try {
                    result.setDataCount(Integer.parseInt(dataCountAsString));
                } catch (Exception e) {
                    result.setDataCount(0);
                }

                // 获取用户自己的评论
                if (jsonObject.has("currUserComment")) {
                    JSONObject tmp = jsonObject.optJSONObject("currUserComment");
                    // The user's own comment is set only when the object exists and has a
                    // non-empty id.
                    if (tmp != null && !StringUtils.isEmpty(tmp.optString("id"))) {
                        CommentHelper comment = new AppCommentHelper();
                        comment.formatJson(tmp);
                        result.setMyComment(comment);
                    }
                }

                // 获取评分表
                if (jsonObject.has("scoreTab")) {
                    JSONObject tmp = jsonObject.optJSONObject("scoreTab");
                    ScoreTableBean scoreTableBean = new ScoreTableBean();
                    scoreTableBean.formatJson(tmp);
                    result.setScoreTableBean(scoreTableBean);
                }

                // Comments are added in the order the server lists them.
                JSONArray records = jsonObject.optJSONArray("dataList");
                if (records != null) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject object = records.optJSONObject(i);
                        if (records != null) {
                            CommentHelper detail = new AppCommentHelper();
                            detail.formatJson(object);
                            result.addAppComment(detail);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * 发送评论回调
     */
    class CommentSubmitHandler extends ResultCallback<String> {
        private WeakReference<CommentDetailView> viewRef;

        public CommentSubmitHandler(CommentDetailView view) {
            viewRef = new WeakReference<CommentDetailView>(view);
        }

        @Override
        protected void onResult(int status, String result, String msg,
                         int respId) {
            CommentDetailView view = viewRef.get();
            if (view != null) {
                // Success depends on the status alone; the result is whatever parseJson returned.
                if (status == 1) {
                    view.submitCommentSuccess(result);
                } else {
                    if (respId != -1) {
                        view.submitCommentError(view.getContext().getString(respId));
                    } else {
                        view.submitCommentError(msg);
                    }
                }
            }
        }

        @Override
        public String parseJson(JSONObject jsonObject) {
            // The result is the response's code field as text, empty when the field is absent.
            return jsonObject.optString("code");
        }
    }

    /**
     * 支持评论回调
     */
    class CommentSupportHandler extends ResultCallback<SupportCommentNetResult> {
        private WeakReference<CommentDetailView> viewRef;

        public CommentSupportHandler(CommentDetailView view) {
            viewRef = new WeakReference<CommentDetailView>(view);
        }

        @Override
        protected void onResult(int status, SupportCommentNetResult result, String msg,
                         int respId) {
            CommentDetailView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before either outcome is reported.
                view.hideSupportCommentProgress();
                if (status == 1 && result != null) {
                    view.supportCommentSuccess(result);
                } else {
                    if (respId != -1) {
                        view.supportCommentError(view.getContext().getString(respId));
                    } else {
                        view.supportCommentError(msg);
                    }
                }
            }
        }

        @Override
        public SupportCommentNetResult parseJson(JSONObject jsonObject) {
            SupportCommentNetResult result = null;
            if (jsonObject != null) {
                result = new SupportCommentNetResult();
                // The support result reads its fields from the whole response object, not from a
                // nested one.
                result.formatJson(jsonObject);
            }
            return result;
        }
    }
}
