/*
 * Parses an older wallpaper reply, a special-topic header plus an array of picture id strings,
 * into a FragmentListNetBean for a FragmentListView. requestData handles only the page counter: it
 * checks for a flag argument and moves pageIndex on, or back to 1 when the flag is "0".
 * LegacyWallpaperListCallback, made by newListCallback, fills the bean and binds it or shows an
 * error on the weakly held view. It steps pageIndex back after a failure.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.common.bean.WallpaperSpecialBean;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class LegacyWallpaperListLoader extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Last page number; 0 before the first request and never set below 0.
     */
    private int pageIndex;

    @Override
    public void requestData(CompositeDisposable params, ResultCallback callback, String... strings) {
        if (strings.length < 1) {
            callback.onFail(R.string.app_error);
            return;
        }
        // Example: after page 2 this gives 3; flag "0" gives 1.
        pageIndex++;
        if (StringUtils.isEqual(strings[0], "0")) {
            pageIndex = 1;
        }
        pageIndex = Math.max(1, pageIndex);
    }

    public LegacyWallpaperListCallback newListCallback(FragmentListView fragmentListView) {
        return new LegacyWallpaperListCallback(fragmentListView);
    }

    public class LegacyWallpaperListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public LegacyWallpaperListCallback(FragmentListView fragmentListView) {
            viewRef = new WeakReference<FragmentListView>(fragmentListView);
        }

        @Override
        public FragmentListNetBean parseResponse(JSONObject response) {
            FragmentListNetBean fragmentListNetBean = null;
            if (response != null) {
                fragmentListNetBean = new FragmentListNetBean();
                fragmentListNetBean.currentPage = response.optInt("currentPage");
                fragmentListNetBean.pageSize = response.optInt("pageSize");
                fragmentListNetBean.dataCount = response.optInt("dataCount", 0);
                if (response.has("specialInfo")) {
                    JSONObject specialInfoJson = response.optJSONObject("specialInfo");
                    if (specialInfoJson != null) {
                        // The bean is stored before formatJson fills it; both names point to the
                        // same object.
                        WallpaperSpecialBean specialBean = new WallpaperSpecialBean();
                        fragmentListNetBean.wallpaperSpecialBean = specialBean;
                        specialBean.formatJson(specialInfoJson);
                    }
                }
                // Each element of pics is a plain string, not an object. Every index becomes one
                // WallpaperItemHelper carrying that string as its icon, and no entry is skipped.
                JSONArray dataArray = response.optJSONArray("pics");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        WallpaperItemHelper jsonBean = new WallpaperItemHelper();
                        String iconId = dataArray.optString(i);
                        jsonBean.setWallpaperIcon(iconId);
                        fragmentListNetBean.appBeanList.add(jsonBean);
                    }
                }
            }
            // Logs the raw reply, or "null", at error level.
            AppLog.error(String.valueOf(response));
            return fragmentListNetBean;
        }

        @Override
        protected void onResult(int resultCode, FragmentListNetBean bean, String message, int error) {

            FragmentListView listView = viewRef.get();
            if (listView != null) {
                listView.hideProgress();

                if (resultCode == 1 && bean != null) {
                    listView.bindData(bean);
                } else {
                    // A failed page is rolled back, never below 0, so the same page is asked for
                    // again.
                    pageIndex--;
                    // Example: page 3 fails, pageIndex goes to 2, and the next request is for page
                    // 3 again.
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
