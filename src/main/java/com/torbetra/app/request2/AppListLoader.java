/*
 * Loads paged app lists of several kinds for a FragmentListView, keeping the page number in a
 * field shared by the request side and the callback. loadData moves or resets that counter, then
 * dispatches on args[1] to a helper that asks TutuApiClient for a page of 30 items. The callback
 * made by createCallback parses the reply into a FragmentListNetBean, picking history-version or
 * ordinary list beans by the reply's result_type, and on failure steps the counter back.
 * Overlapping requests on one loader all read and change that same counter.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppHistoryVersionHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于获取app列表
 */
public class AppListLoader extends JsonLoadTask<FragmentListNetBean> {
    /**
     * Passed to every list bean built in parseJson.
     */
    private Activity activity; //上下文对象
    /**
     * Starts at 0; loadData raises it before each request and the callback lowers it after a
     * failure.
     */
    private int page; //当前页

    public AppListLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // args[0] "0" restarts at page 1, anything else moves to the next page; args[1] picks the
        // list type. Every type except most_play also reads args[2], an app id, developer id
        // or app type.
        if(args.length >= 2){
            // Incrementing first and then resetting means "0" always yields page 1, while any
            // other value turns page 3 into page 4.
            page++;
            if(StringUtils.isEqual(args[0], "0")){
                page = 1;
            }
            String sign = args[1];
            // A sign that matches none of the branches below sends no request and never calls the
            // callback, though the page counter has already moved.
            if(StringUtils.isEqual(sign, "code_category")){//分类获取应用
                loadCategory(params, callback, args);
            }else if(StringUtils.isEqual(sign, "code_app_history")){
                //获取应用的历史版本
                loadAppHistory(args[2], page, params, callback);
            }else if(StringUtils.isEqual(sign, "code_dev_app")){
                //获取某个开发者的其他应用
                loadDevApp(args[2], page, params, callback);
            }else if(StringUtils.isEqual(sign, "most_play")){
                //最多玩
                loadMostPlay(page, params, callback);
            }else if(StringUtils.isEqual(sign, "recent_update")){
                //最近更新
                loadRecentUpdate(args[2], page, params, callback);
            }else if(StringUtils.isEqual(sign, "new_game_and_app")){
                //最新游戏和应用
                loadNewGameAndApp(args[2], page, params, callback);
            }else if(StringUtils.isEqual(sign, "hot_mod")){
                //最热MOD
                loadHotMod(args[2], page, params, callback);
            }else if(StringUtils.isEqual(sign, "cost_free")){
                //本期免费
                loadCostFree(args[2], page, params, callback);
            }
        }else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * @param args 0:page 1:sign 2:categoryCode 3:exceptAppId 4:getAll
     */
    private void loadCategory(CompositeDisposable params, ResultCallback callback, String... args){
        // Category lists need args[2] category code, args[3] app id to leave out and args[4]
        // get_all; with fewer the callback fails with app_error. This method reads the page field, which
        // loadData has already updated.
        if (args.length >= 5) {
            // Passes the current page and a page size of 30, the same size every list in this
            // loader asks for.
            TutuApiClient.getInstance().getCategoryAppListEs(args[2], args[3], args[4], page, 30, params, callback);
        }else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * 获取应用历史版本
     */
    private void loadAppHistory(String appId, int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().getAppHistoryList(appId, page, 30, params, callback);
    }

    /**
     * 加载获取开发者的其他应用
     */
    private void loadDevApp(String devId, int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().moreByThisDeveloper(devId, null, page, 30, params, callback);
    }

    /**
     * 获取最多玩列表
     */
    private void loadMostPlay(int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().getMostPlayList(page, 30, params, callback);
    }

    /**
     * 获取最近更新
     */
    private void loadRecentUpdate(String appType, int page, CompositeDisposable params, ResultCallback callback){
        // Unlike the history and developer calls, the paging values come before the app type here
        // and in the next three helpers.
        TutuApiClient.getInstance().getRecentUpdateList(page, 30, appType, params, callback);
    }

    /**
     * 获取最新应用与游戏列表
     */
    private void loadNewGameAndApp(String appType, int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().getNewGameAndAppList(page, 30, appType, params, callback);
    }

    /**
     * 获取最热门MOD
     */
    private void loadHotMod(String appType, int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().getHotModList(page, 30, appType, params, callback);
    }

    /**
     * 获取本期免费列表
     */
    private void loadCostFree(String appType, int page, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().getCostFreeList(page, 30, appType, params, callback);
    }


    /**
     * 创建回调方法
     *
     * @param view 用于回调通知数据获取成功或者失败
     */
    public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view) {
        // Each call builds a new callback bound to the given view; that callback reads and writes
        // this loader's page field.
        return new AppListCallback(view);
    }

    class AppListCallback extends ResultCallback<FragmentListNetBean> {
        /*
         * 这里使用弱引用持有View避免内存泄漏
         */
        private WeakReference<FragmentListView> viewRef;

        public AppListCallback(FragmentListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean parseJson(JSONObject json) {
            if(json == null)
                return null;

            // Logs the whole response body at error level on every parse.
            AppLog.error(json.toString());

            FragmentListNetBean bean = new FragmentListNetBean();
            // Paging fields fall back to 0 when absent or not numeric, since optInt does not
            // throw.
            bean.dataCount = json.optInt("dataCount");
            bean.currentPage = json.optInt("currentPage");
            bean.pageSize = json.optInt("pageSize");

            // result_type decides the bean type for every entry: app_history gives
            // AppHistoryVersionHelper, and any other value, including a missing key, gives
            // ListAppBean.
            String type = json.optString("result_type");

            if(json.has("dataList")){
                JSONArray array = json.optJSONArray("dataList");
                if(array != null && array.length() > 0){
                    JSONObject obj;
                    for(int i=0; i<array.length(); i++){
                        obj = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so appBeanList can be
                        // shorter than dataList.
                        if(obj == null)
                            continue;

                        if(StringUtils.isEqual(type, "app_history")){
                            AppHistoryVersionHelper helper = new AppHistoryVersionHelper(activity);
                            helper.formatJson(obj);
                            bean.appBeanList.add(helper);
                        }else {
                            ListAppBean helper = new ListAppBean(activity);
                            helper.formatJson(obj);
                            bean.appBeanList.add(helper);
                        }
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onResult(int code, FragmentListNetBean netBean, String msg, int msgId) {
            FragmentListView view = viewRef.get();
            if (view != null) {
                // The progress indicator is hidden on both success and failure, but only while the
                // view is still alive.
                view.hideProgress();
                if (code == 1 && netBean != null) {
                    view.bindData(netBean);
                }else {
                    // Rolls the counter back so the next request repeats the failed page, never
                    // below 0.
                    --page;
                    page = Math.max(page, 0);
                    // A resource id other than -1 takes precedence over msg.
                    if (msgId != -1)
                        view.showLoadListError(view.getContext().getString(msgId));
                    else
                        view.showLoadListError(msg);
                }
            }
        }

    }
}
