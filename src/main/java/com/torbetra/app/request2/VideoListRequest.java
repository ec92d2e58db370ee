/*
 * Pages through a video listing of 30 entries per page from TutuApiClient's discovery call,
 * keeping a page counter that load and VideoListCallback share. load needs a reset flag and a list
 * type. The callback receives its own type when it is created and uses it to decide whether each
 * VideoHelper is marked as a full video. A failed page rolls the counter back so the next load
 * retries it.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.video.VideoBean;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view2.FragmentListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class VideoListRequest extends JsonLoadTask<FragmentListNetBean> {

    private Activity activity;
    private int page;

    public VideoListRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void load(CompositeDisposable request,
            ResultCallback callback, String... params) {
        // Both the reset flag and the type are required; with fewer entries the callback fails
        // with app_error and the counter stays as it was.
        if (params.length < 2) {
            callback.onFail(R.string.app_error);
            return;
        }
        page++;
        // a first parameter of "0" restarts from the first page
        if (StringUtils.isEqual(params[0], "0")) {
            page = 1;
        }
        // Keeps the requested page at 1 or more.
        page = Math.max(1, page);
        String type = params[1];
        TutuApiClient.getInstance()
                .discovery(page, 30, type, request, callback);
    }

    public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view, String type) {
        return new VideoListCallback(view, type);
    }

    class VideoListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;
        /**
         * Set apart from the type passed to load; only this one affects how items are built.
         */
        private String type;

        public VideoListCallback(FragmentListView view, String type) {
            viewRef = new WeakReference<FragmentListView>(view);
            this.type = type;
        }

        @Override
        public FragmentListNetBean parse(JSONObject jsonObject) {
            AppLog.error(jsonObject.toString());
            FragmentListNetBean fragmentListnetBean = null;
            JSONArray dataArray = jsonObject.optJSONArray("list");
            if (dataArray != null) {
                fragmentListnetBean = new FragmentListNetBean();
                // Defaults to page 1 when the response has no "page" field.
                fragmentListnetBean.currentPage = jsonObject.optInt("page", 1);
                fragmentListnetBean.appBeanList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonData = dataArray.optJSONObject(i);
                    if (dataArray != null) {
                        VideoBean videoHelper = new VideoHelper(activity);
                        // Every type other than "video_list" marks items as full videos, and
                        // "video_list" marks them as not full.
                        videoHelper.setFullVideo(StringUtils.isEqual(type, "video_list")
                                ? false : true);
                        videoHelper.formatJson(jsonData);
                        fragmentListnetBean.appBeanList.add(videoHelper);
                    }
                }
            }
            return fragmentListnetBean;
        }

        @Override
        protected void onResult(int code, FragmentListNetBean data, String desc, int descRes) {
            FragmentListView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && data != null) {
                    view.bindData(data);
                } else {
                    // Undoes the increment from load without dropping below 1: a failed page 4
                    // leaves the counter at 3, so the next non-reset load requests page 4 again.
                    page = Math.max(--page, 1);
                    if (descRes != -1) {
                        view.showLoadListError(view.getContext().getString(descRes));
                    } else {
                        view.showLoadListError(desc);
                    }
                }
            }
        }
    }


}
