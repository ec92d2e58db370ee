/*
 * Routes feedback requests to TutuApiClient, choosing the call from the action string in
 * params[0], and turns the JSON replies into results for a FeedbackView. load reads the remaining
 * positional params and passes them on with the caller's CompositeDisposable and callback. The
 * create methods build the inner callbacks that a caller hands to load. The list and detail
 * callbacks share the handler's pageIndex with loadFeedbackList: the load advances it and a failed
 * reply steps it back. Each callback holds its view through a WeakReference and does nothing once
 * that view has been collected.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.common.bean.FeedbackListHelper;
import com.torbetra.app.common.bean.FeedbackMyHelper;
import com.torbetra.app.common.bean.FeedbackTutuHelper;
import com.torbetra.app.common.bean.NotifyMsgRelateBean;
import com.torbetra.app.uibean.FeedbackNetResult;
import com.torbetra.app.view2.FeedbackView;
import com.torbetra.app.api.TutuApiClient;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class FeedbackHandler extends JsonLoadTask {


    /**
     * Action names that load compares with params[0]. An action that matches none of them sends no
     * request and never calls the callback.
     */
    public static final String LIST_ACTION = "feedback_list";
    public static final String SUGGESTION_ACTION = "feedback_suggestion";
    public static final String DETAIL_ACTION = "feedback_detail";
    public static final String CRASH_ACTION = "feedback_crash";
    public static final String APP_ACTION = "feedback_app";

    /**
     * Page number of the most recent list request. loadFeedbackList advances it, and both the list
     * and detail callbacks step it back on failure. It starts at 0, so the first advance asks for
     * page 1.
     */
    private int pageIndex;


    /**
     * Each branch reads its own positional params, so the array must be long enough for the branch
     * taken. The detail action passes params[2] as the user name and params[1] as the user id.
     * Only an empty params array reaches onFail with app_error.
     */
    @Override
    public void load(CompositeDisposable args, ResultCallback callback, String... params) {
        if (params.length >= 1) {
            String action = params[0];
            if (StringUtils.equals(action, LIST_ACTION)) {

                loadFeedbackList(params[1], args, callback);
            } else if (StringUtils.equals(action, SUGGESTION_ACTION)) {

                submitFeedbackSuggestion(params[1], params[2], params[3], args, callback);
            } else if (StringUtils.equals(action, DETAIL_ACTION)) {

                loadFeedbackDetail(params[2], params[1], params[3], args, callback);
            } else if (StringUtils.equals(action, CRASH_ACTION)) {

                submitCrashFeedback(params[1], args, callback);

            } else if (StringUtils.equals(action, APP_ACTION)) {

                // The app action reads six values after the action, in this order: user id, user
                // name, app id, app name, content and type.
                submitFeedbackApp(params[1], params[2], params[3], params[4], params[5],
                        params[6], args, callback);
            }
        } else {

            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Each create method wraps the view in one of the inner callbacks, which is then passed as the
     * callback argument of load.
     */
    public ResultCallback createDetailCallback(FeedbackView view) {

        return new FeedbackDetailCallback(view);
    }

    public ResultCallback createListCallback(FeedbackView view) {

        return new FeedbackListCallback(view);
    }

    public ResultCallback createSubmitCallback(FeedbackView view) {

        return new FeedbackSubmitCallback(view);
    }

    /**
     * The page always advances first, and a pageParams of "0" then overrides it to 1 so that the
     * list restarts. Example: with pageIndex at 2, any value other than "0" requests page 3, while
     * "0" requests page 1. Every request asks for 30 items per page.
     */
    void loadFeedbackList(String pageParams, CompositeDisposable args, ResultCallback callback) {
        pageIndex++;

        if (StringUtils.equals(pageParams, "0")) {

            pageIndex = 1;
        }

        TutuApiClient.getInstance().getFeedbackList(pageIndex, 30, args, callback);
    }

    void loadFeedbackDetail(String userName, String userId, String feedbackId,
                            CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().getFeedbackDetail(userName, userId, feedbackId, args, callback);
    }

    void submitFeedbackSuggestion(String userId, String userName, String content,
                                  CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().submitFeedback(userId, userName, content, args, callback);
    }

    void submitCrashFeedback(String message, CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().saveCrashFeedback(message, args, callback);
    }

    void submitFeedbackApp(String userId, String userName, String appId, String appName,
                           String content, String type, CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().storeFeedback(userId, userName, appId, appName, content, type, args, callback);
    }

    /**
     * Builds a FeedbackNetResult from the paging fields and the list array. optInt reads a missing
     * current_page, count or total_page as 0, and list entries that are not JSON objects are
     * skipped.
     */
    class FeedbackListCallback extends ResultCallback<FeedbackNetResult> {

        private WeakReference<FeedbackView> viewRef;

        public FeedbackListCallback(FeedbackView feedbackView) {
            this.viewRef = new WeakReference<>(feedbackView);
        }

        @Override
        public FeedbackNetResult parse(JSONObject object) {

            // String.valueOf writes "null" for a missing reply instead of throwing, so the log
            // call is safe to make before the null check.
            AppLog.error(String.valueOf(object));

            if (object != null) {

                FeedbackNetResult result = new FeedbackNetResult();

                result.setCurrentPage(object.optInt("current_page"));

                result.setDataCount(object.optInt("count"));

                result.setTotalPage(object.optInt("total_page"));

                JSONArray resultArray = object.optJSONArray("list");

                if (resultArray != null) {

                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject resultObj = resultArray.optJSONObject(i);

                        if (resultObj != null) {

                            // FeedbackListHelper.FormatJson converts each entry, and the helpers
                            // are added in array order.
                            FeedbackListHelper helper = FeedbackListHelper.FormatJson(resultObj);

                            result.addFeedbackHelper(helper);
                        }
                    }
                }

                return result;
            }

            return null;
        }

        /**
         * A code other than 1 or a null parse counts as failure. pageIndex then steps back one
         * page, with a floor of 1, so the next list request asks for the page that failed.
         * Example: a failed page 3 leaves pageIndex at 2, and the next advance requests 3 again.
         * When pageIndex is 1 it stays 1.
         */
        @Override
        protected void onResult(int code, FeedbackNetResult result, String msg, int msgRes) {

            FeedbackView feedbackView = viewRef.get();

            if (feedbackView != null) {

                if (code != 1 || result == null) {

                    pageIndex = Math.max(--pageIndex, 1);

                    // A msgRes other than -1 is a string resource id that is resolved through the
                    // view's context, and it takes precedence over the msg text.
                    if (msgRes != -1) {

                        feedbackView.getFeedbackError(feedbackView.getContext().getString(msgRes));
                    } else {

                        feedbackView.getFeedbackError(msg);
                    }
                } else {

                    feedbackView.bindFeedbackHelper(result);
                }
            }
        }
    }

    /**
     * Parses one feedback conversation. The optional app object becomes the related entry, and
     * each list entry becomes a helper of the kind its role field selects.
     */
    class FeedbackDetailCallback extends ResultCallback<FeedbackNetResult> {

        private WeakReference<FeedbackView> viewRef;

        public FeedbackDetailCallback(FeedbackView feedbackView) {
            this.viewRef = new WeakReference<>(feedbackView);
        }

        @Override
        public FeedbackNetResult parse(JSONObject object) {

            AppLog.error(String.valueOf(object));

            if (object != null) {

                FeedbackNetResult result = new FeedbackNetResult();

                // The detail reply carries no paging fields, so it is always recorded as page 1.
                result.setCurrentPage(1);

                JSONObject appObj = object.optJSONObject("app");

                // Without an app object the result has no related bean set. Missing app fields
                // read as empty strings through optString.
                if (appObj != null) {

                    NotifyMsgRelateBean relateBean = new NotifyMsgRelateBean();

                    relateBean.setRelateId(appObj.optString("entity_id"));

                    relateBean.setRelateTitle(appObj.optString("entity_name"));

                    relateBean.setRelateScore(appObj.optString("score"));

                    relateBean.setRelateIcon(appObj.optString("icon"));

                    result.setRelateBean(relateBean);
                }

                JSONArray resultArray = object.optJSONArray("list");

                if (resultArray != null) {

                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject resultObj = resultArray.optJSONObject(i);

                        if (resultObj != null) {

                            String role = resultObj.optString("role");

                            // role "1" marks a message from the service side
                            result.addFeedbackHelper(StringUtils.equals(role, "1")
                                    ? FeedbackTutuHelper.FormatJson(resultObj)
                                    : FeedbackMyHelper.FormatJson(resultObj));
                        }
                    }
                }

                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int code, FeedbackNetResult result, String msg, int msgRes) {

            FeedbackView feedbackView = viewRef.get();

            if (feedbackView != null) {

                // A failure here also steps the shared pageIndex back with a floor of 1. This
                // changes the page that the next list request asks for.
                if (code != 1 || result == null) {

                    pageIndex = Math.max(--pageIndex, 1);

                    if (msgRes != -1) {

                        feedbackView.getFeedbackError(feedbackView.getContext().getString(msgRes));
                    } else {

                        feedbackView.getFeedbackError(msg);
                    }
                } else {

                    feedbackView.bindFeedbackHelper(result);
                }
            }
        }
    }

    /**
     * Reports submit outcomes. Success depends only on code being 1. The parsed status string,
     * which is empty when the reply object is null, is never passed to the view.
     */
    class FeedbackSubmitCallback extends ResultCallback<String> {

        private WeakReference<FeedbackView> viewRef;

        public FeedbackSubmitCallback(FeedbackView feedbackView) {
            this.viewRef = new WeakReference<>(feedbackView);
        }

        @Override
        public String parse(JSONObject object) {

            if (object != null) {

                return object.optString("status");
            }

            return "";
        }

        @Override
        protected void onResult(int code, String result, String msg, int msgRes) {

            FeedbackView feedbackView = viewRef.get();

            if (feedbackView != null) {

                if (code == 1) {

                    feedbackView.submitFeedbackSuccess();
                } else {

                    // As in the other callbacks, a resource message is preferred over the msg text
                    // whenever msgRes is not -1.
                    if (msgRes != -1) {

                        feedbackView.submitFeedbackError(feedbackView.getContext().getString(msgRes));
                    } else {

                        feedbackView.submitFeedbackError(msg);
                    }
                }
            }
        }
    }
}
