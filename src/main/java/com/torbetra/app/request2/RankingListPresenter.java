/*
 * Loads a paged ranking list and hands it to a FragmentListView. postServerNet advances or resets
 * pageIndex, then requests 30 items for the given rank and table type through
 * getRankingListDataIntl. The callback parses the response into a FragmentListNetBean of ranked
 * apps, carousel ads, and this-week and last-week lists. It reads pageIndex to decide whether the
 * first three entries go to a separate top list. pageIndex is shared by the request and the
 * callback: parsing a weekly list sets it to 1, and a failed bind steps it back so that page is
 * retried.
 */
package com.torbetra.app.request2;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CarouselAdBean;
import com.torbetra.app.common.bean.GSNewTableHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.RankingAppHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class RankingListPresenter extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Page last requested. It starts at 0, so the first non-reset request asks for page 1.
     */
    private int pageIndex;
    private Activity activity;

    public RankingListPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        // Expects [0] reset flag, [1] rank type, [2] table type. "0" restarts at page 1; anything
        // else requests the next page, 30 items per page.
        if (strings.length >= 3) {
            pageIndex++;
            if (StringUtils.isEquals(strings[0], "0")) {
                pageIndex = 1;
            }
            // Floor so the request never asks for page 0 or below.
            pageIndex = Math.max(1, pageIndex);

            String rankType = strings[1];
            String tableType = strings[2];

            Log.e("TAG", "postServerNet: " + pageIndex);

            TutuApiClient.getInstance().getRankingListDataIntl(pageIndex, 30, rankType, tableType, apiRequestParams, resultCallback);
        } else {
            resultCallback.onFail(R.string.app_error);
        }
    }

    /**
     * 创建获取应用列表的回调接口
     *
     * @param fragmentListView list view interface
     */
    public RankingListCallback createCallback(FragmentListView fragmentListView) {
        // The returned callback shares this presenter's pageIndex: it reads it while parsing and
        // writes it on weekly data or failure.
        return new RankingListCallback(fragmentListView);
    }

    public class RankingListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public RankingListCallback(FragmentListView fragmentListView) {
            viewRef = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean result = null;
            Log.e("TAG", "interpretingData: "+pageIndex );
            if (jsonObject != null) {
                result = new FragmentListNetBean();
                // optInt gives 0 for any missing count or page field.
                result.dataCount = jsonObject.optInt("dataCount");
                result.currentPage = jsonObject.optInt("currentPage");
                result.pageSize = jsonObject.optInt("pageSize");

                if (jsonObject.has("dataList")) {

                    //解析排行列表
                    JSONArray dataListJson = jsonObject.optJSONArray("dataList");
                    if (dataListJson != null) {
                        for (int i = 0; i < dataListJson.length(); i++) {
                            JSONObject appJson = dataListJson.optJSONObject(i);
                            if (appJson != null) {
                                // On page 1 the first three entries go to rankUpList as plain
                                // ListAppBeans, and every other entry becomes a RankingAppHelper
                                // with its overall rank. The check reads pageIndex, the page last
                                // requested, not the response's currentPage.
                                if (i < 3&&pageIndex==1) {
                                    ListAppBean appBean = new ListAppBean(activity);
                                    appBean.formatJson(appJson);
                                    result.rankUpList.add(appBean);
                                } else {
                                    RankingAppHelper appBean = new RankingAppHelper(activity);
                                    // The rank is the position plus 30 entries for each earlier
                                    // page. For example, index 4 on currentPage 2 gives 4 + 1 + 30
                                    // = 35.
                                    appBean.formatJson(appJson, i + 1 + (result.currentPage - 1) * 30);
                                    result.appBeanList.add(appBean);
                                }
                            }
                        }
                    }

                }

                if (jsonObject.has("adList")) {

                    //解析广告
                    JSONArray carouselAdBeanListJson = jsonObject.optJSONArray("adList");
                    // carouselAdBeanList is set only when the array holds at least one entry, and
                    // entries that are not objects are skipped.
                    if (carouselAdBeanListJson != null && carouselAdBeanListJson.length() > 0) {
                        result.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < carouselAdBeanListJson.length(); i++) {
                            JSONObject carouselAdJson = carouselAdBeanListJson.optJSONObject(i);
                            if (carouselAdJson != null) {
                                CarouselAdBean carouselAdBean = new CarouselAdBean();
                                carouselAdBean.formatJsonTutu(carouselAdJson);
                                result.carouselAdBeanList.add(carouselAdBean);
                            }
                        }
                    }
                }

                // A this-week list marks the response as unpaged. currentPage is forced to 1,
                // dataCount to 0 and pageIndex back to 1, even if the array itself turns out to be
                // null.
                if (jsonObject.has("thisWeekDataList")) {
                    result.currentPage = 1;
                    result.dataCount = 0;
                    pageIndex = 1;
                    //解析本周排行
                    JSONArray thisWeekDataListJson = jsonObject.optJSONArray("thisWeekDataList");
                    if (thisWeekDataListJson != null) {
                        FragmentListView rankingListView = viewRef.get();
                        // The view's context is needed for the header title. If the view is gone,
                        // parsing stops here and returns the partial result, so a last-week list
                        // is not parsed.
                        if (rankingListView == null) {
                            return result;
                        }
                        result.weekThisList = new ArrayList<>();

                        for (int i = 0; i < thisWeekDataListJson.length(); i++) {
                            JSONObject gsNewTablHelperJson = thisWeekDataListJson.optJSONObject(i);
                            if (gsNewTablHelperJson != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(gsNewTablHelperJson);
                                result.weekThisList.add(appBean);
                            }
                        }

                        // A non-empty list gets a GSNewTableHelper header inserted at index 0,
                        // titled from the this_week string.
                        if (result.weekThisList.size() > 0) {
                            GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                            result.weekThisList.add(0, gsNewTableHelper);
                            gsNewTableHelper.setTitle(rankingListView.getContext().getString(com.seldato.droid.tutu.R.string.this_week));
                        }
                    }
                }

                if (jsonObject.has("lastWeekDataList")) {
                    // Same reset and header steps as the this-week block, filling weekUpList under
                    // a last_week title.
                    pageIndex = 1;
                    result.currentPage = 1;
                    result.dataCount = 0;
                    //解析上周排行
                    JSONArray lastWeekDataListJson = jsonObject.optJSONArray("lastWeekDataList");
                    if (lastWeekDataListJson != null) {
                        FragmentListView rankingListView = viewRef.get();
                        if (rankingListView == null) {
                            return result;
                        }
                        result.weekUpList = new ArrayList<>();

                        for (int i = 0; i < lastWeekDataListJson.length(); i++) {
                            JSONObject gsNewTablHelperJson = lastWeekDataListJson.optJSONObject(i);
                            if (gsNewTablHelperJson != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(gsNewTablHelperJson);

                                result.weekUpList.add(appBean);
                            }
                        }
                        if (result.weekUpList.size() > 0) {
                            GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                            gsNewTableHelper.setTitle(rankingListView.getContext().getString(com.seldato.droid.tutu.R.string.last_week));
                            result.weekUpList.add(0, gsNewTableHelper);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean result, String msgStr, int msgRes) {
            FragmentListView rankingListView = viewRef.get();
            if (rankingListView != null) {
                // Progress is hidden first, so it goes away whatever the outcome.
                rankingListView.hideProgress();
                if (code == 1 && result != null) {
                    rankingListView.bindData(result);
                } else {

                    // On failure the page counter steps back so the same page is retried. The
                    // floor of 0 keeps it valid, as the next request increments it first.
                    pageIndex--;
                    // The floor stops repeated failures from driving the counter below 0.
                    pageIndex = Math.max(pageIndex, 0);

                    if (msgRes != -1) {
                        String errorMsg = rankingListView.getContext().getString(msgRes);
                        rankingListView.showLoadListError(errorMsg);
                    } else {
                        rankingListView.showLoadListError(msgStr);
                    }
                }
            }
        }

    }
}
