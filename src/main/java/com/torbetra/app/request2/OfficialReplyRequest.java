/*
 * Loads the official replies for one app page by page and hands each page to an OfficialReplyView.
 * request moves the page counter forward or resets it to 1, then calls requestPage, which reads
 * the counter when it calls the API client. The handler from createHandler parses the page into a
 * result, and onResult either binds it or shows an error while stepping the counter back. request,
 * requestPage and the handler share the counter. requestPage must therefore run after the counter
 * update, and the handler must belong to the same request object.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.OfficialReplyHelper;
import com.torbetra.app.view2.OfficialReplyView;
import com.torbetra.app.uibean.OfficialReplyNetResult;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方回复列表
 */
public class OfficialReplyRequest extends JsonLoadTask {

    /**
     * Starts at 0, so the first call requests page 1 even without a reset flag.
     */
    private int page;

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler,
            String... paramValues) {
        // paramValues[0] equal to "0" restarts at page 1, and any other value moves to the next
        // page. paramValues[1] is the app id. With fewer than two values the request fails and
        // page is left unchanged.
        if (paramValues.length >= 2) {
            page++;
            if (StringUtils.isEqual(paramValues[0], "0")) {
                page = 1;
            }
            requestPage(paramValues[1], params, handler);
        } else {
            handler.onFail(R.string.app_error);
        }
    }

    public ResultCallback<OfficialReplyNetResult> createHandler(OfficialReplyView view) {
        return new OfficialReplyHandler(view);
    }

    void requestPage(String appId, io.reactivex.disposables.CompositeDisposable params, ResultCallback handler) {
        // Uses the page field as it stands and passes a fixed 30 after it.
        TutuApiClient.getInstance().getOfficialCommentReplies(appId, page,
                30, params, handler);
    }

    private class OfficialReplyHandler extends ResultCallback<OfficialReplyNetResult> {
        private WeakReference<OfficialReplyView> viewRef;

        public OfficialReplyHandler(OfficialReplyView view) {
            viewRef = new WeakReference<OfficialReplyView>(view);
        }

        @Override
        protected void onResult(int status, OfficialReplyNetResult result, String msg, int respId) {
            OfficialReplyView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before either outcome is shown.
                view.hideProgress();
                if (status == 1 && result != null) {
                    view.bindOfficialReply(result);
                } else {
                    // Decrements the page and keeps it at 1 or above. Example: a failed page 3
                    // leaves 2, so the next call requests 3; a failed page 1 leaves 1.
                    page = Math.max(--page, 1);
                    // 用自定义错误
                    if (respId != -1) {
                        // A respId other than -1 names a string resource shown through the view's
                        // context; otherwise the server message is used.
                        view.showError(view.getContext().getString(respId));
                    } else {
                        view.showError(msg);
                    }
                }
            }
        }

        @Override
        public OfficialReplyNetResult parseJson(JSONObject jsonObject) {
            OfficialReplyNetResult result = null;
            if (jsonObject != null) {
                result = new OfficialReplyNetResult();
                // optInt gives 0 for any missing count.
                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setDataCount(jsonObject.optInt("dataCount"));
                result.setTotalPage(jsonObject.optInt("totalPage"));
                JSONArray records = jsonObject.optJSONArray("dataList");
                if (records != null) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject object = records.optJSONObject(i);
                        // Entries that are not objects are skipped, and the replies keep the
                        // server's order.
                        if (object != null) {
                            OfficialReplyHelper detail = new OfficialReplyHelper();
                            detail.formatJson(object);
                            result.addOfficialReply(detail);
                        }
                    }
                }
            }
            return result;
        }
    }
}
