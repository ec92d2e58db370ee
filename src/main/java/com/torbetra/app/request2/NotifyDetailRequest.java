/*
 * Loads pages of one notification message thread and hands them to a MsgDetailView. pageIndex is
 * shared between request and callback. request advances or resets it and asks for 30 items of that
 * page, and a failed result steps it back so the next call asks for the same page again. The
 * callback parses the items and related info into a NotifyDetailNetResult, and asks
 * PushNotifyManager to refresh its counts.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.NotifyMsgDetailHelper;
import com.torbetra.app.common.bean.NotifyMsgRelateBean;
import com.torbetra.app.uibean.NotifyDetailNetResult;
import com.torbetra.app.view2.MsgDetailView;
import com.torbetra.market.notify.PushNotifyManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import com.welvelor.android.util.StringUtils;
import io.reactivex.disposables.CompositeDisposable;

public class NotifyDetailRequest extends JsonLoadTask {

    /**
     * Starts at 0 before the first request and stays at least 1 afterwards. For example: a request
     * with "0" gives page 1, a later request with "1" gives page 2, and a failure brings it back
     * to 1.
     */
    private int pageIndex = 0;

    @Override
    public void request(CompositeDisposable params, ResultCallback callback, String... args) {
        // If args[0] is "0", paging restarts at page 1; otherwise it moves to the next page.
        // args[1] is the message id and args[2] the message type.
        if (args.length >= 2) {
            pageIndex += 1;
            if (StringUtils.isEqual(args[0], "0")) {
                pageIndex = 1;
            }
            // Keeps the page at 1 or more even if the counter has dropped below that.
            pageIndex = Math.max(1, pageIndex);
            String messageId = args[1];
            String messageType = args[2];
            // The page size is fixed at 30 items.
            TutuApiClient.getInstance()
                    .getMessageDetail(pageIndex, 30, messageId, messageType, params, callback);
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    public ResultCallback createCallback(MsgDetailView view) {
        return new NotifyDetailCallback(view);
    }

    class NotifyDetailCallback extends ResultCallback<NotifyDetailNetResult> {
        private WeakReference<MsgDetailView> viewRef;


        public NotifyDetailCallback(MsgDetailView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public NotifyDetailNetResult parseResponse(JSONObject response) {
            if (response != null) {
                NotifyDetailNetResult result = new NotifyDetailNetResult();
                // When the server omits currentPage, the page that was just requested is recorded
                // instead.
                result.setCurrentPage(response.optInt("currentPage", pageIndex));
                // Runs for every non-null response, before the items are parsed, whether or not a
                // dataList is present.
                PushNotifyManager.getInstance().refreshCounts();
                NotifyMsgDetailHelper helper = null;
                JSONArray array = response.optJSONArray("dataList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Null entries in dataList are skipped; each remaining object becomes one
                        // helper, in server order.
                        if (object != null) {
                            helper = new NotifyMsgDetailHelper();
                            helper.formatJson(object);
                            result.addNotifyHelper(helper);
                        }
                    }
                }

                JSONObject relateJson = response.optJSONObject("relateInfo");
                // Related info is optional; without it the result carries no relate bean.
                if (relateJson != null) {
                    NotifyMsgRelateBean relateBean = NotifyMsgRelateBean.CreateByJson(relateJson);
                    result.setNotifyMsgRelateBean(relateBean);
                }

                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int status, NotifyDetailNetResult t, String defaultError,
                                int msgId) {
            MsgDetailView view = viewRef.get();
            if (view != null) {
                view.hideGetMsgDetailProgress();
                if (status == 1 && t != null) {
                    view.bindMsgDetail(t);
                } else {
                    // For example, when page 3 fails the counter drops to 2, so the next non-reset
                    // request asks for page 3 again. The rollback happens only while the view is
                    // alive.
                    pageIndex--;
                    pageIndex = Math.max(1, pageIndex);
                    if (msgId != -1) {
                        view.showGetMsgDetailError(view.getContext().getString(msgId));
                    } else {
                        view.showGetMsgDetailError(defaultError);
                    }
                }
            }
        }
    }
}
