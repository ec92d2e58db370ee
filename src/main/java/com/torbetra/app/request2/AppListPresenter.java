/*
 * Loads the search home page and the game and app range lists, and hands each one to a
 * HomeDataView. postServerNet sends TYPE_SEARCH_MAIN to getNewSearchPageData, and TYPE_GAME or
 * TYPE_APP to getSearchPageRangeData with the type passed through. A non-empty array with any
 * other type starts no request and reports nothing. Each callback carries one of three tag
 * objects, compared by identity, which decides both which JSON arrays are parsed and which view
 * method receives the data or error. The Activity given to the constructor is handed to every
 * ListAppBean built during parsing.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view2.HomeDataView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class AppListPresenter extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Identity tokens only. A callback's tag must be one of these instances, obtained through the
     * getters, or it neither parses app lists nor reports to the view.
     */
    private Object mainTag = new Object();
    private Object gameTag = new Object();
    private Object softTag = new Object();

    private Activity activity;

    public static final String TYPE_SEARCH_MAIN = "search_main";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_APP = "app";

    public AppListPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        if (strings != null && strings.length > 0) {
            String type = strings[0];
            if (StringUtils.isEquals(type, TYPE_SEARCH_MAIN)) {
                TutuApiClient.getInstance().getNewSearchPageData(apiRequestParams, resultCallback);
            } else if (StringUtils.isEquals(type, TYPE_GAME) || StringUtils.isEquals(type, TYPE_APP)) {
                // The type string is sent unchanged as the range selector, so TYPE_GAME and
                // TYPE_APP double as API values.
                TutuApiClient.getInstance().getSearchPageRangeData(type, apiRequestParams, resultCallback);
            }
        } else {
            // Only a null or empty argument array reports failure.
            resultCallback.onFail(R.string.app_error);
        }
    }

    /**
     * 创建获取应用列表的回调接口
     *
     * @param fragmentListView list view interface
     */
    public AppListCallback createCallback(HomeDataView fragmentListView, Object tag) {
        // The tag should come from getMainTag, getGameTag or getSoftTag, since it fixes every
        // branch the callback takes.
        return new AppListCallback(fragmentListView, tag);
    }

    public class AppListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<HomeDataView> viewRef;
        private Object tag;

        public AppListCallback(HomeDataView fragmentListView, Object tag) {
            viewRef = new WeakReference<>(fragmentListView);
            this.tag = tag;
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean result = null;
            if (jsonObject != null) {
                result = new FragmentListNetBean();
                // Game and app lists share the recommend_List key. The main page fills appBeanList
                // from recommend_appList and a fresh popularChannelList from recommend_gameList.
                if (tag == getGameTag() || tag == getSoftTag()) {
                    parseAppList(jsonObject, "recommend_List", result.appBeanList);
                } else if (tag == getMainTag()) {
                    parseAppList(jsonObject, "recommend_appList", result.appBeanList);
                    result.popularChannelList = new ArrayList<>();
                    parseAppList(jsonObject, "recommend_gameList", result.popularChannelList);

                }
                // hot_keys is parsed for every tag. customList is left unassigned when the key is
                // absent, and entries that are not objects are skipped.
                JSONArray hotKeysJson = jsonObject.optJSONArray("hot_keys");
                if (hotKeysJson != null) {
                    result.customList = new ArrayList<>();
                    for (int i = 0; i < hotKeysJson.length(); i++) {
                        JSONObject keyJson = hotKeysJson.optJSONObject(i);
                        if (keyJson != null) {
                            String key = keyJson.optString("keyword");
                            result.customList.add(key);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean result, String msgStr, int msgRes) {
            HomeDataView listView = viewRef.get();
            if (listView != null) {
                if (code == 1 && result != null) {
                    // The main tag binds the whole result, while game and soft bind only its
                    // appBeanList.
                    if (tag == mainTag) {
                        listView.bindSearchMainData(result);
                    } else if (tag == gameTag) {
                        listView.bindGameData(result.appBeanList);
                    } else if (tag == softTag) {
                        listView.bindSoftData(result.appBeanList);
                    }
                } else {
                    if (msgRes != -1) {
                        String errorMsg = listView.getContext().getString(msgRes);
                        showError(listView, errorMsg);
                    } else {
                        showError(listView, msgStr);
                    }
                }
            }
        }

        /**
         * Appends one ListAppBean per object entry of the named array to dataList. A missing array
         * leaves dataList unchanged, and non-object entries are skipped.
         */
        private void parseAppList(JSONObject jsonObject, String tagName, List<ListItem> dataList) {
            JSONArray dataListJson = jsonObject.optJSONArray(tagName);
            if (dataListJson != null) {
                for (int i = 0; i < dataListJson.length(); i++) {
                    JSONObject appJson = dataListJson.optJSONObject(i);
                    if (appJson != null) {
                        ListAppBean appBean = new ListAppBean(activity);
                        appBean.formatJson(appJson);
                        dataList.add(appBean);
                    }
                }
            }
        }

        /**
         * Routes the error text to the view method matching the tag; any other tag drops it.
         */
        private void showError(HomeDataView listView, String msgStr) {
            if (tag == mainTag) {
                listView.showLoadMainDataError(msgStr);
            } else if (tag == gameTag) {
                listView.showLoadGameError(msgStr);
            } else if (tag == softTag) {
                listView.showLoadSoftError(msgStr);
            }
        }

    }

    public Object getMainTag() {
        return mainTag;
    }

    public Object getGameTag() {
        return gameTag;
    }

    public Object getSoftTag() {
        return softTag;
    }
}
