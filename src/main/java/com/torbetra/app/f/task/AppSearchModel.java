package com.torbetra.app.f.task;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.forum.ForumHomeData;
import com.torbetra.app.presenter.view.ListLoadView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import framework.mvp.rx.task.base.BaseTask;
import framework.mvp.rx.task.base.TaskCallback;

/**
 * Loads a page of the discovery videos for a keyword (the list type, e.g. "screen").
 * params[0] "0" starts from the first page, any other value loads the next one; params[1] is the
 * keyword. Pages hold 20 videos; the items come as full-screen VideoHelper entries in newPosts.
 */
public class AppSearchModel extends BaseTask {

    private static final int PAGE_SIZE = 20;

    private Activity activity;
    private int page;

    public AppSearchModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(CompositeDisposable tag, TaskCallback callback, String... params) {
        if (params.length < 2) {
            callback.onError(R.string.app_error);
            return;
        }
        page = StringUtils.isEqual(params[0], "0") ? 1 : page + 1;
        TutuApiClient.getInstance().discovery(page, PAGE_SIZE, params[1], tag, callback);
    }

    /**
     * extra is the id of the video the screen already shows; that entry is left out of the page.
     */
    public TaskCallback createListener(ListLoadView view, String extra) {
        return new VideoPageCallback(view, extra);
    }

    class VideoPageCallback extends TaskCallback<ForumHomeData> {

        private WeakReference<ListLoadView> viewRef;
        private String shownId;

        VideoPageCallback(ListLoadView view, String shownId) {
            this.viewRef = new WeakReference<>(view);
            this.shownId = shownId;
        }

        @Override
        public ForumHomeData parseJson(JSONObject json) {
            JSONArray list = json == null ? null : json.optJSONArray("list");
            if (list == null) {
                return null;
            }
            ForumHomeData data = new ForumHomeData();
            data.pageIndex = json.optInt("page", page);
            data.pageSize = PAGE_SIZE;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    VideoHelper video = new VideoHelper(activity);
                    video.setFullVideo(true);
                    video.formatJson(item);
                    if (!StringUtils.isEqual(video.getVideoId(), shownId)) {
                        data.newPosts.add(video);
                    }
                }
            }
            return data;
        }

        @Override
        protected void onResult(int code, ForumHomeData data, String msg, int msgResId) {
            ListLoadView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && data != null) {
                    view.bindData(data);
                } else {
                    // The same page is asked for again by the next load.
                    page = Math.max(0, page - 1);
                    view.showLoadListError(msgResId != -1 ? view.getContext().getString(msgResId) : msg);
                }
            }
        }
    }
}
