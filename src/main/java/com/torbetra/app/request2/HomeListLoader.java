/*
 * Loads one page of a home list, chosen by a type string, and turns the JSON reply into a
 * FragmentListNetBean for a FragmentListView. requestData moves pageIndex on and asks
 * getListDataIntl for 30 items. HomeListCallback, made by newListCallback, parses the app list,
 * carousel ads, popular apps and popular special channels. It then binds the bean or shows an
 * error on the weakly held view. On failure onResult steps pageIndex back, so the same page is
 * asked for next time.
 */
package com.torbetra.app.request2;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CarouselAdBean;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialChannelInfoHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListLoader extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Context for each ListAppBean built while parsing.
     */
    private Activity activity;
    /**
     * Last page requested, shared by requestData and the callback; 0 before the first load.
     */
    private int pageIndex;

    public HomeListLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Expects [flag, type]: flag "0" restarts at page 1, and any other flag moves one page on.
     */
    @Override
    public void requestData(CompositeDisposable params, ResultCallback callback, String... strings) {
        if (strings.length < 2) {
            callback.onFail(R.string.app_error);
            return;
        }
        // Example: with pages 1 and 2 done, this asks for 3; with flag "0" it asks for 1. Math.max
        // keeps a first request at 1 or more.
        pageIndex++;
        if (StringUtils.isEqual(strings[0], "0")) {
            pageIndex = 1;
        }

        String type = strings[1];
        pageIndex = Math.max(1, pageIndex);
        TutuApiClient.getInstance().getListDataIntl(pageIndex, 30, type, params, callback);
    }

    public ResultCallback<FragmentListNetBean> newListCallback(FragmentListView fragmentListView) {
        return new HomeListCallback(fragmentListView);
    }

    /**
     * Writes the outer pageIndex on failure, so each callback belongs to the loader that made it.
     */
    class HomeListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public HomeListCallback(FragmentListView fragmentListView) {
            viewRef = new WeakReference<FragmentListView>(fragmentListView);
        }

        @Override
        public FragmentListNetBean parseResponse(JSONObject response) {
            // Stays null when response is null, and onResult then takes the error path.
            FragmentListNetBean fragmentListNetBean = null;
            if (response != null) {
                fragmentListNetBean = new FragmentListNetBean();

                fragmentListNetBean.dataCount = response.optInt("dataCount");
                fragmentListNetBean.currentPage = response.optInt("currentPage");
                fragmentListNetBean.pageSize = response.optInt("pageSize");

                if (response.has("dataList")) {
                    JSONArray dataArray = response.optJSONArray("dataList");
                    // Null objects in the array are skipped, and each one left becomes a
                    // ListAppBean in appBeanList in reply order.
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean jsonBean = new ListAppBean(activity);
                                jsonBean.formatJson(jsonObject);

                                fragmentListNetBean.appBeanList.add(jsonBean);
                            }
                        }
                    }
                }

                if (response.has("adList")) {
                    JSONArray adListJsonArray = response.optJSONArray("adList");
                    // Each optional section gets its list only when its array is non-empty, so an
                    // absent or empty section leaves that field at the bean's default.
                    if (adListJsonArray != null && adListJsonArray.length() > 0) {
                        fragmentListNetBean.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < adListJsonArray.length(); i++) {
                            JSONObject adJsonObject = adListJsonArray.optJSONObject(i);
                            if (adJsonObject != null) {
                                CarouselAdBean carouselAdBean = new CarouselAdBean();
                                carouselAdBean.formatJsonTutu(adJsonObject);

                                fragmentListNetBean.carouselAdBeanList.add(carouselAdBean);
                            }
                        }
                    }
                }

                // 解析热门应用
                if (response.has("popularList")) {
                    JSONArray popularAppArray = response.optJSONArray("popularList");
                    if (popularAppArray != null && popularAppArray.length() > 0) {
                        fragmentListNetBean.popularList = new ArrayList<>();
                        for (int i = 0; i < popularAppArray.length(); i++) {
                            JSONObject popularAppObject = popularAppArray.optJSONObject(i);
                            if (popularAppObject != null) {
                                ListAppBean listAppBean = new ListAppBean(activity);
                                listAppBean.formatJson(popularAppObject);

                                fragmentListNetBean.popularList.add(listAppBean);
                            }
                        }
                    }
                }

                // 解析热门专题频道
                if (response.has("popularSpecialList")) {
                    JSONArray specialListArray = response.optJSONArray("popularSpecialList");
                    if (specialListArray != null && specialListArray.length() > 0) {
                        fragmentListNetBean.popularChannelList = new ArrayList<>();
                        for (int i = 0; i < specialListArray.length(); i++) {
                            JSONObject jsonObject = specialListArray.optJSONObject(i);
                            if (jsonObject != null) {

                                // Special channels are parsed into SpecialChannelInfoHelper rather
                                // than ListAppBean and kept in popularChannelList.
                                SpecialChannelInfoHelper channelInfoHelper = new SpecialChannelInfoHelper();
                                channelInfoHelper.formatJson(jsonObject);


                                fragmentListNetBean.popularChannelList.add(channelInfoHelper);
                            }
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

                // Success needs resultCode 1 and a non-null bean.
                if (resultCode == 1 && bean != null) {
                    Log.e("TAG123122331", "onBindData: ");
                    listView.bindData(bean);
                } else {
                    // A failed page is rolled back, never below 0, so the next load repeats it.
                    pageIndex--;
                    // Example: page 4 fails, pageIndex falls back to 3, and the next load asks for
                    // 4 again; at 0 it stays at 0.
                    pageIndex = Math.max(pageIndex, 0);
                    // A non -1 error is a string resource id looked up through the view's Context;
                    // -1 shows the message text.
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
