/*
 * Runs two kinds of search for a SearchAppView: keyword suggestions and paged app results, chosen
 * by args[0]. loadData sends the matching TutuApiClient request, and the caller pairs it with the
 * callback made by createRelevanceCallback or createSearchCallback. The suggestion callback turns
 * each dataList entry into a SearchRelevanceHelper, while the result callback reads paging numbers
 * and list apps into a SearchAppNetResult. Only the result search uses the page field, which
 * loadData advances and the result callback steps back after a failure.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SearchRelevanceHelper;
import com.torbetra.app.view2.SearchAppView;
import com.torbetra.app.uibean.SearchAppNetResult;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于搜索
 */
public class SearchLoader extends JsonLoadTask {
    /**
     * Passed to every ListAppBean built from search results.
     */
    private Activity activity;
    /**
     * Result page counter; it starts at 0 and is shared by loadData and SearchAppCallback.
     */
    private int page;

    public static final String SEARCH_RELEVANCE = "search_relevance";
    public static final String SEARCH_RESULT = "search_result";

    public SearchLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // A type matching neither constant sends no request and does not call the callback.
        // Suggestion requests read args[1] as the keywords; result requests read args[1] and
        // args[2], whose presence is not checked here.
        if (args.length >= 1) {
            String type = args[0];
            if (StringUtils.isEqual(type, SEARCH_RELEVANCE)) {
                /**
                 * 搜索关联字符
                 * @param code “search_relevance”
                 * @param keywords 搜索字符
                 */
                TutuApiClient.getInstance().getMatchSearchWordList(args[1], params, callback);
            } else if (StringUtils.isEqual(type, SEARCH_RESULT)) {
                /**
                 * 搜索接口
                 * args[1] 为 "0" 时从第一页开始, args[2] 为搜索字符
                 */
                page++;
                // The counter is raised and then reset: with args[1] "0" the search starts at page
                // 1, otherwise page 2 becomes page 3.
                if (StringUtils.isEqual(args[1], "0")) {
                    page = 1;
                }
                String keywords = args[2];
                TutuApiClient.getInstance().searchEs(keywords, page, 30, params, callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * 关联搜索
     */
    public ResultCallback createRelevanceCallback(SearchAppView view){
        // Suggestion and result replies are parsed differently, so each request type must be
        // paired with its own callback.
        return new SearchRelevanceCallback(view);
    }

    /**
     * 搜索应用
     */
    public ResultCallback createSearchCallback(SearchAppView view) {
        return new SearchAppCallback(view);
    }

    class SearchRelevanceCallback extends ResultCallback<SearchAppNetResult>{
        /*
         * 这里使用弱引用持有View避免内存泄漏
         */
        private WeakReference<SearchAppView> viewRef;

        public SearchRelevanceCallback(SearchAppView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public SearchAppNetResult parseJson(JSONObject json) {
            if(json == null)
                return null;

            SearchAppNetResult find = new SearchAppNetResult();

            // Logs the full suggestion reply at error level.
            AppLog.error(json.toString());

            JSONArray array = json.optJSONArray("dataList");
            if(array != null){
                // Every entry becomes one keyword through optString, non-string ones included, so
                // nothing is skipped and a non-null reply never yields null.
                for(int i=0; i<array.length(); i++){
                    SearchRelevanceHelper helper = new SearchRelevanceHelper();
                    helper.setKeyWords(array.optString(i));
                    find.addHelper(helper);
                }
            }
            return find;
        }

        @Override
        protected void onResult(int code, SearchAppNetResult result, String msg, int msgId) {
            SearchAppView view = viewRef.get();
            if (view != null) {
                if (code == 1 && result != null) {
                    view.bindRelevance(result);
                }else {
                    if (msgId != -1)
                        view.getRelevanceError(view.getContext().getString(msgId));
                    else
                        view.getRelevanceError(msg);
                }
            }
        }
    }

    class SearchAppCallback extends ResultCallback<SearchAppNetResult> {
        /*
         * 这里使用弱引用持有View避免内存泄漏
         */
        private WeakReference<SearchAppView> viewRef;

        public SearchAppCallback(SearchAppView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public SearchAppNetResult parseJson(JSONObject json) {
            if (json == null)
                return null;

            SearchAppNetResult find = new SearchAppNetResult();

            // Each paging value is read as a string with a default and then parsed; for example, a
            // missing currentPage gives 1 and a missing totalPage gives 0.
            String page = json.optString("currentPage", "1");
            String count= json.optString("dataCount", "0");
            String total = json.optString("totalPage", "0");
            // Parsing stops at the first value that is not an integer and the exception is
            // dropped, so later values keep whatever SearchAppNetResult starts with; the app list
            // is still read.
            try {
                find.setCurrentPage(Integer.parseInt(page));
                find.setDataCount(Integer.parseInt(count));
                find.setTotalPage(Integer.parseInt(total));
            }catch (Exception e){
            }

            JSONArray jsonArray = json.optJSONArray("dataList");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    if (obj == null)
                        continue;
                    ListAppBean appBean = new ListAppBean(activity);
                    appBean.formatJson(obj);
                    find.addHelper(appBean);
                }
            }

            return find;
        }

        @Override
        protected void onResult(int code, SearchAppNetResult result, String msg, int msgId) {
            SearchAppView view = viewRef.get();
            if (view != null) {
                if (code == 1 && result != null) {
                    view.bindSearchApp(result);
                } else {
                    // After a failure the counter goes back one page but never below 1; a failed
                    // page 3 leaves 2, so the next load-more asks for page 3 again.
                    --page;
                    page = Math.max(1, page);
                    if (msgId != -1)
                        view.getSearchAppError(view.getContext().getString(msgId));
                    else
                        view.getSearchAppError(msg);
                }
            }
        }
    }
}
