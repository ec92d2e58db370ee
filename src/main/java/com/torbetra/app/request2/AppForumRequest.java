/*
 * Loads the forum for one app page by page and hands each page to an AppForumListView. request
 * either advances or resets the page counter, then asks the API client for that page. The handler
 * from createHandler parses the related app info, the posts and the pinned posts into one result,
 * and onResult binds it or reports an error. The page field is shared state: request raises it
 * before each call, and the inner handler, which reads the same instance's field, lowers it again
 * when a load fails. A handler should therefore come from the same request object that issued the
 * call.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.common.bean.HotStickHelper;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.view2.AppForumListView;
import com.torbetra.app.uibean.AppForumListNetResult;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App论坛
 */
public class AppForumRequest extends JsonLoadTask {

    // 页码
    private int page;

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler,
            String... paramValues) {
        if (paramValues.length >= 2) {
            // Advances to the next page unless paramValues[0] is "0", which restarts at 1.
            // Example: with page at 2, a flag of "1" requests page 3 and "0" requests page 1.
            page++;
            if (StringUtils.isEqual(paramValues[0], "0")) {
                page = 1;
            }
            String appId = paramValues[1];
            // Keeps the requested page at 1 or above even if the counter had been stepped back to
            // 0.
            page = Math.max(1, page);
            TutuApiClient.getInstance().getForumHotAppHomePage(page, appId, params, handler);
        } else {
            // Fewer than two values fail with the generic error and leave page unchanged.
            handler.onFail(R.string.app_error);
        }
    }

    public ResultCallback createHandler(AppForumListView view) {
        return new AppForumHandler(view);
    }

    class AppForumHandler extends ResultCallback<AppForumListNetResult> {
        private WeakReference<AppForumListView> viewRef;

        public AppForumHandler(AppForumListView view) {
            viewRef = new WeakReference<AppForumListView>(view);
        }

        @Override
        protected void onResult(int status, AppForumListNetResult result, String msg,
                         int respId) {
            AppForumListView view = viewRef.get();
            if (view != null) {
                // Progress is hidden before either outcome is shown.
                view.hideForumListProgress();
                if (status == 1 && result != null) {
                    view.bindAppForumList(result);
                } else {
                    // Steps page back so the next call retries the failed page, never going below
                    // 0. Example: a failed page 4 leaves 3, so the next call requests 4. A failed
                    // page 1 leaves 0, so the next call requests 1.
                    page = Math.max(0, page - 1);
                    // 用自定义错误
                    if (respId != -1) {
                        // A respId other than -1 is a string resource shown through the view's
                        // context; otherwise the server message is used.
                        view.getForumListError(view.getContext().getString(respId));
                    } else {
                        view.getForumListError(msg);
                    }
                }
            }
        }

        @Override
        public AppForumListNetResult parseJson(JSONObject jsonObject) {
            AppForumListNetResult result = null;
            if (jsonObject != null) {
                result = new AppForumListNetResult();
                // optInt gives 0 when a field is missing.
                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setPageSize(jsonObject.optInt("pageSize"));
                JSONObject tObj = jsonObject.optJSONObject("relateAppInfo");
                // Related app info is optional; without it the result carries no helper.
                if (tObj != null) {
                    HotAppForumItemHelper appInfoHelper = new HotAppForumItemHelper();
                    appInfoHelper.formatJson(tObj);
                    result.setHotAppForumItemHelper(appInfoHelper);

                }
                JSONArray records = jsonObject.optJSONArray("postlist");
                if (records != null) {
                    // Entries that are not JSON objects are skipped, and the posts keep the
                    // server's order.
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject object = records.optJSONObject(i);
                        if (object != null) {
                            ForumPostItem detail = new ForumPostItem();
                            detail.formatJson(object);
                            result.addForumListHelper(detail);
                        }
                    }
                }

                // Pinned posts are collected into a list separate from the regular posts, also in
                // server order.
                JSONArray recordsStick = jsonObject.optJSONArray("topPostlist");
                if (recordsStick != null) {
                    for (int i = 0; i < recordsStick.length(); i++) {
                        JSONObject object = recordsStick.optJSONObject(i);
                        if (object != null) {
                            HotStickHelper detail = new HotStickHelper();
                            detail.formatJson(object);
                            result.addHotStickHelper(detail);
                        }
                    }
                }
            }
            return result;
        }
    }
}
