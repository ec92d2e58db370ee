/*
 * Parses a wallpaper list reply, made of optional channel entries and a page of pictures, into a
 * FragmentListNetBean for a FragmentListView. requestData checks for a flag argument and moves
 * pageIndex on by one, or back to 1 when the flag is "0". WallpaperListCallback, made by
 * newListCallback, builds the bean and binds it or reports an error on the weakly held view. It
 * steps pageIndex back when a load fails.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.common.bean.WallpaperChannelInfoHelper;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperListLoader extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Last page number, shared with the callback; it starts at 0 and is kept at 0 or more.
     */
    private int pageIndex;

    @Override
    public void requestData(CompositeDisposable params, ResultCallback callback, String... strings) {
        if (strings.length < 1) {
            callback.onFail(R.string.app_error);
            return;
        }
        // Example: after page 1 this gives 2; flag "0" forces 1, and Math.max stops the result
        // from falling below 1.
        pageIndex++;
        if (StringUtils.isEqual(strings[0], "0")) {
            pageIndex = 1;
        }
        pageIndex = Math.max(1, pageIndex);
    }

    public WallpaperListCallback newListCallback(FragmentListView fragmentListView) {
        return new WallpaperListCallback(fragmentListView);
    }

    public class WallpaperListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public WallpaperListCallback(FragmentListView fragmentListView) {
            viewRef = new WeakReference<FragmentListView>(fragmentListView);
        }

        @Override
        public FragmentListNetBean parseResponse(JSONObject response) {
            FragmentListNetBean fragmentListNetBean = null;
            if (response != null) {
                fragmentListNetBean = new FragmentListNetBean();

                // dataCount arrives as text and must be present and numeric. optString gives an
                // empty string for a missing key, and Integer.parseInt then throws
                // NumberFormatException.
                fragmentListNetBean.dataCount = Integer.parseInt(response.optString(
                        "dataCount"));
                fragmentListNetBean.currentPage = response.optInt("currentPage");

                // pageSize is filled from the totalPage key of this reply.
                fragmentListNetBean.pageSize = response.optInt("totalPage");

                if (response.has("specialList")) {
                    JSONArray specialListArray = response.optJSONArray("specialList");
                    if (specialListArray != null && specialListArray.length() > 0) {
                        fragmentListNetBean.popularChannelList = new ArrayList<>();
                        for (int i = 0; i < specialListArray.length(); i++) {
                            // Each array slot is handed to formatJson, including one that
                            // optJSONObject returns as null for a non-object. Only entries for
                            // which formatJson returns true join popularChannelList.
                            JSONObject jsonObject = specialListArray.optJSONObject(i);
                            WallpaperChannelInfoHelper channelInfoHelper = new WallpaperChannelInfoHelper();
                            if (channelInfoHelper.formatJson(jsonObject)) {
                                fragmentListNetBean.popularChannelList.add(channelInfoHelper);
                            }
                        }
                    }
                }

                // Pictures are read whether or not specialList exists. Null objects are skipped,
                // and each other object becomes a WallpaperItemHelper in appBeanList.
                JSONArray dataArray = response.optJSONArray("pictureList");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        if (jsonObject != null) {
                            WallpaperItemHelper jsonBean = new WallpaperItemHelper();
                            jsonBean.formatJson(jsonObject);

                            fragmentListNetBean.appBeanList.add(jsonBean);
                        }
                    }
                }
            }
            return fragmentListNetBean;
        }

        @Override
        protected void onResult(int resultCode, FragmentListNetBean bean, String message, int error) {

            FragmentListView listView = viewRef.get();
            if (listView != null) {
                listView.hideProgress();

                // Success needs resultCode 1 and a non-null bean. Otherwise a non -1 error is a
                // string resource id, and -1 shows the message text.
                if (resultCode == 1 && bean != null) {
                    listView.bindData(bean);
                } else {
                    // A failed page is rolled back so the next load asks for the same page again,
                    // never going below 0.
                    pageIndex--;
                    // Example: page 2 fails, pageIndex drops to 1, and the next load asks for 2
                    // again.
                    pageIndex = Math.max(pageIndex, 0);
                    if (error != -1) {
                        listView.showLoadListError(listView.getContext().getString(error));
                    } else {
                        listView.showLoadListError(message);
                    }
                }
            }
        }
    }
}
