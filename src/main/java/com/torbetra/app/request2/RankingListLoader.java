/*
 * Loads the international ranking list page by page for a FragmentListView and numbers each app by
 * its position in the whole ranking. loadData advances or resets a page counter and requests 30
 * items for a country sign. The callback from createCallback parses the reply into a
 * FragmentListNetBean of RankingAppHelper items and, on failure, steps the counter back. Rank
 * numbers are computed from the page field at parse time, so they assume no other request has
 * moved it in between.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.RankingAppHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingListLoader extends JsonLoadTask<FragmentListNetBean> {
    private Activity activity; //上下文对象
    private int page; //当前页

    public RankingListLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // args[0] "0" restarts at page 1 and any other value moves on one page; args[1] is the
        // country sign passed to the ranking call.
        if (args.length >= 2) {
            page++;
            if (StringUtils.isEqual(args[0], "0")) {
                page = 1;
            }
            String countrySign = args[1];
            // Guarantees the request never asks for a page below 1.
            page = Math.max(1, page);
            TutuApiClient.getInstance().getRankingListIntlEs(countrySign, page, 30, params, callback);
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调方法
     *
     * @param view 用于回调通知数据获取成功或者失败
     */
    public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view) {
        return new RankingListCallback(view);
    }

    class RankingListCallback extends ResultCallback<FragmentListNetBean> {
        /*
         * 这里使用弱引用持有View避免内存泄漏
         */
        private WeakReference<FragmentListView> viewRef;

        public RankingListCallback(FragmentListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean parseJson(JSONObject json) {
            if (json == null)
                return null;

            // Paging fields default to 0 when missing.
            FragmentListNetBean bean = new FragmentListNetBean();
            bean.dataCount = json.optInt("dataCount");
            bean.currentPage = json.optInt("currentPage");
            bean.pageSize = json.optInt("pageSize");
            if (json.has("dataList")) {
                JSONArray array = json.optJSONArray("dataList");
                if (array != null && array.length() > 0) {
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        if (obj == null)
                            continue;

                        RankingAppHelper helper = new RankingAppHelper(activity);
                        // Rank is (page - 1) * 30 + i + 1, with i the index in dataList; on page 2
                        // the first entry gets 31. Skipped non-object entries still use up an
                        // index, so ranks can have gaps.
                        helper.formatJson(obj, (page - 1) * 30 + i + 1);
                        bean.appBeanList.add(helper);
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onResult(int code, FragmentListNetBean netBean, String msg, int msgId) {
            FragmentListView view = viewRef.get();
            if (view != null) {
                // The progress indicator is hidden whenever the view is still alive, before
                // success or error is shown.
                view.hideProgress();
                if (code == 1 && netBean != null) {
                    view.bindData(netBean);
                }else {
                    // Rolls the counter back so the next "load more" asks for the same page again,
                    // never below 0.
                    --page;
                    page = Math.max(page, 0);
                    if (msgId != -1)
                        view.showLoadListError(view.getContext().getString(msgId));
                    else
                        view.showLoadListError(msg);
                }
            }
        }

    }
}
