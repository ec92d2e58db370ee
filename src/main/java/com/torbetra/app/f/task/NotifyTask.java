package com.torbetra.app.f.task;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.common.bean.JsonInfo;
import com.torbetra.app.common.bean.NotifyMessageItem;
import com.torbetra.app.common.bean.NotifyMessageSubItem;
import com.torbetra.app.forum.ActionItemSection;
import com.torbetra.app.presenter.view.NotifyView;
import com.torbetra.market.notify.PushNotifyManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import framework.mvp.rx.task.base.BaseTask;
import framework.mvp.rx.task.base.TaskCallback;

/**
 * Pages through notification messages of one source, 20 per page. The page counter persists across
 * calls on the same task instance.
 */
public class NotifyTask extends BaseTask {

    public static final String SYSTEM_SOURCE = "system";

    public static final String APP_SOURCE = "app";

    public static final String FORUM_SOURCE = "forum";

    private int page = 0;

    private void fetchApp(CompositeDisposable tag, TaskCallback handler,
        String... params) {
        TutuApi.getInstance().fetchMessageList(page, 20, APP_SOURCE, tag, handler);
    }

    private void fetchForum(CompositeDisposable tag, TaskCallback handler,
        String... params) {
        TutuApi.getInstance().fetchMessageList(page, 20, FORUM_SOURCE, tag, handler);
    }

    private void fetchSystem(CompositeDisposable tag, TaskCallback handler,
        String... params) {
        TutuApi.getInstance().fetchMessageList(page, 20, SYSTEM_SOURCE, tag, handler);
    }

    @Override
    public void execute(CompositeDisposable tag, TaskCallback handler,
        String... params) {
        // params[1] is also read below, so callers must pass both the source and the reset flag.
        if (params.length < 1) {
            handler.onError(R.string.app_error);
            return;
        }

        // Each call advances one page. A currentSource of "0" resets to page 1, and Math.max keeps
        // the page at 1 or more. Example: calls give 1, 2, 3, and a call with "0" gives 1 again.
        page++;
        String source = params[0];
        String currentSource = params[1];
        if (StringUtils.isEqual(currentSource, "0")) page = 1;
        page = Math.max(1, page);
        // For an unmatched source the page has already advanced, but no request is sent and no
        // callback fires.
        if (StringUtils.isEqual(source, FORUM_SOURCE)) {
            fetchForum(tag, handler, params);
        } else if (StringUtils.isEqual(source, APP_SOURCE)) {
            fetchApp(tag, handler, params);
        } else if (StringUtils.isEqual(source, SYSTEM_SOURCE)) {
            fetchSystem(tag, handler, params);
        }
    }

    public TaskCallback createCallback(NotifyView listener) {
        return new NotifyResponseHandler(listener);
    }

    class NotifyResponseHandler extends TaskCallback<ActionItemSection> {

        private WeakReference<NotifyView> viewRef;

        public NotifyResponseHandler(NotifyView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public ActionItemSection parseJson(JSONObject json) {
            if (json != null) {
                ActionItemSection section = new ActionItemSection();
                // The section stores currentPage as its offset and totalPage as its limit. Absent
                // fields give 1 and 0.
                int page = json.optInt("currentPage", 1);
                int totalPage = json.optInt("totalPage", 0);
                section.setOffset(page);
                section.setLimit(totalPage);
                JSONArray array = json.optJSONArray("messageList");

                int appNum = json.optInt("appNum", 0);
                int forumNum = json.optInt("forumNum", 0);
                int sysNum = json.optInt("sysNum", 0);
                int totalNum = json.optInt("totalNum", 0);

                // Unread counts go to PushNotifyManager before messageList is checked, so they update
                // even when the list is absent.
                PushNotifyManager.getInstance().setAppCount(appNum);
                PushNotifyManager.getInstance().setForumCount(forumNum);
                PushNotifyManager.getInstance().setSystemCount(sysNum);
                PushNotifyManager.getInstance().setTotalCount(totalNum);

                if (array == null) return section;
                for (int index = 0; index < array.length(); index++) {
                    JSONObject notifyJson = array.optJSONObject(index);
                    NotifyMessageItem item;
                    String source = notifyJson.optString("message_source");
                    // "app" maps to NotifyMessageItem, "forum" to NotifyMessageSubItem, and
                    // anything else, system included, to JsonInfo. Null results are skipped.
                    if (StringUtils.isEqual(source, APP_SOURCE)) {
                        item = NotifyMessageItem.fromJson(notifyJson);
                    } else if (StringUtils.isEqual(source, FORUM_SOURCE)) {
                        item = NotifyMessageSubItem.fromJson(notifyJson);
                    } else {
                        item = JsonInfo.fromJson(notifyJson);
                    }
                    if (item != null) {
                        section.appendItem(item);
                    }
                }
                return section;
            }
            return null;
        }

        @Override
        protected void onResult(int flag, ActionItemSection object,
            String errorMsg, int resId) {
            NotifyView view = viewRef.get();
            if (view != null) {
                view.hideGetNotifyProgress();
                if (flag == 1 && object != null) {
                    view.bindNotify(object);
                } else {
                    // On failure the page steps back so the next call asks for the same page
                    // again, never below 0. Example: page 3 fails, becomes 2, and the next execute
                    // requests 3.
                    page = Math.max(0, --page);
                    if (resId != -1) {
                        view.showGetNotifyError(view.getContext().getString(resId));
                    } else {
                        view.showGetNotifyError(errorMsg);
                    }
                }
            }
        }
    }
}
