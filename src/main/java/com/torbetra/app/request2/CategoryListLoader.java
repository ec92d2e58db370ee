/*
 * Loads one page of a category or ranked app list and turns the JSON reply into a
 * FragmentListNetBean for a FragmentListView. requestData picks the API call from strings[1] and
 * moves the pageIndex counter on. A CategoryListCallback, made by newListCallback, parses the
 * reply and hands the bean or an error to the view. pageIndex is shared by requestData,
 * parseResponse and onResult: a weekly or editors-picks reply resets it to 1, and a failed load
 * steps it back. The view is held weakly, so results for a view that is gone are dropped.
 */
package com.torbetra.app.request2;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.R;
import com.welvelor.android.util.JsonParser;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CarouselAdBean;
import com.torbetra.app.common.bean.EditorPicksHelper;
import com.torbetra.app.common.bean.GSNewTableHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListLoader extends JsonLoadTask<FragmentListNetBean> {
    /**
     * Used as the Context for each ListAppBean built while parsing.
     */
    private Activity activity;
    /**
     * Last page number asked for; it starts at 0 and is kept at 0 or above by the rollback in
     * onResult.
     */
    private int pageIndex;

    public CategoryListLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * strings[0] is a reset flag ("0" starts again at page 1) and strings[1] is the list kind. The
     * category kind needs five elements [flag, "code_category", a, b, c], whose last three pass
     * straight to getCategoryAppListEs. Every other kind needs [flag, list type, table type].
     */
    @Override
    public void requestData(CompositeDisposable params, ResultCallback callback, String... strings) {

        if (StringUtils.isEqual(strings[1], "code_category")) {
            Log.e("TAG123123123123", "postServerNet: ");

            // Too few arguments fail through the callback with the generic error string and never
            // reach the API.
            if (strings.length < 5) {
                callback.onFail(R.string.app_error);
                return;
            }
            // The counter moves before the request, so onResult must undo it on failure. Example:
            // after pages 1 and 2 have loaded, pageIndex is 2 and this call asks for 3; with flag
            // "0" it is forced back to 1.
            pageIndex++;
            if (StringUtils.isEqual(strings[0], "0")) {
                pageIndex = 1;
            }
            // Pages are fixed at 30 items.
            TutuApiClient.getInstance().getCategoryAppListEs(strings[2], strings[3], strings[4], pageIndex, 30, params, callback);

        } else {

            // Other types need [flag, list type, table type].
            if (strings.length < 3) {
                callback.onFail(R.string.app_error);
                return;
            }
            pageIndex++;
            if (StringUtils.isEqual(strings[0], "0")) {
                pageIndex = 1;
            }
            // Keeps the page at 1 or more before it goes out.
            pageIndex = Math.max(1, pageIndex);

            String listType = strings[1];
            String tableType = strings[2];

            TutuApiClient.getInstance().getAppAndGameListDataIntl(pageIndex, 30, listType, tableType, params, callback);
        }
    }

    public CategoryListCallback newListCallback(FragmentListView fragmentListView) {
        return new CategoryListCallback(fragmentListView);
    }

    /**
     * Parses the reply and reports to the weakly held view. It writes the outer loader's
     * pageIndex, so each callback belongs to the loader that created it.
     */
    public class CategoryListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public CategoryListCallback(FragmentListView view) {
            viewRef = new WeakReference<FragmentListView>(view);
        }

        @Override
        public FragmentListNetBean parseResponse(JSONObject response) {
            // Stays null for a null response, which onResult treats as a failure.
            FragmentListNetBean fragmentListNetBean = null;
            if (response != null) {
                fragmentListNetBean = new FragmentListNetBean();
                fragmentListNetBean.dataCount = response.optInt("dataCount");
                fragmentListNetBean.currentPage = response.optInt("currentPage");
                fragmentListNetBean.pageSize = response.optInt("pageSize");

                if (response.has("dataList")) {
                    JSONArray dataArray = response.optJSONArray("dataList");
                    // Null entries in dataList are skipped, and each remaining object becomes a
                    // ListAppBean appended to appBeanList in reply order.
                    if (dataArray != null) {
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
                    if (adListJsonArray != null && adListJsonArray.length() > 0) {
                        // The ad list is created only when adList has at least one element;
                        // otherwise the field keeps the bean's default.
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

                // A weekly list marks the reply as a single unpaged page. pageIndex and
                // currentPage are set to 1 and dataCount to 0, so the next load continues from
                // page 2.
                if (response.has("thisWeekDataList")) {
                    pageIndex = 1;
                    fragmentListNetBean.currentPage = 1;
                    fragmentListNetBean.dataCount = 0;
                    JSONArray dataArray = response.optJSONArray("thisWeekDataList");
                    if (dataArray != null) {
                        // The view supplies the Context for the header title. If it has been
                        // collected, parsing stops here, and the later lists (last week, editors'
                        // picks) are left unparsed.
                        FragmentListView view = viewRef.get();
                        if (view == null)
                            return fragmentListNetBean;
                        fragmentListNetBean.weekThisList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean jsonBean = new ListAppBean(activity);
                                jsonBean.formatJson(jsonObject);

                                fragmentListNetBean.weekThisList.add(jsonBean);
                            }
                        }

                        // A GSNewTableHelper titled "this week" is put at index 0 as a section
                        // header, but only when at least one item was parsed, so an empty week
                        // shows no header.
                        if (fragmentListNetBean.weekThisList.size() > 0) {
                            GSNewTableHelper gs = new GSNewTableHelper();
                            fragmentListNetBean.weekThisList.add(0, gs);
                            gs.setTitle(view.getContext().getString(com.seldato.droid.tutu.R.string.this_week));
                        }
                    }
                }

                // Same handling as the this-week block, filling weekUpList under a "last week"
                // header. A reply with both lists gets both, each with its own header.
                if (response.has("lastWeekDataList")) {//上周列表
                    pageIndex = 1;
                    fragmentListNetBean.currentPage = 1;
                    fragmentListNetBean.dataCount = 0;
                    JSONArray dataArray = response.optJSONArray("lastWeekDataList");
                    if (dataArray != null) {
                        FragmentListView view = viewRef.get();
                        if (view == null)
                            return fragmentListNetBean;
                        fragmentListNetBean.weekUpList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean jsonBean = new ListAppBean(activity);
                                jsonBean.formatJson(jsonObject);

                                fragmentListNetBean.weekUpList.add(jsonBean);
                            }
                        }

                        if (fragmentListNetBean.weekUpList.size() > 0) {
                            GSNewTableHelper gs = new GSNewTableHelper();
                            gs.setTitle(view.getContext().getString(com.seldato.droid.tutu.R.string.last_week));
                            fragmentListNetBean.weekUpList.add(0, gs);
                        }
                    }
                }

                // Editors' picks are bound by JsonParser from each object's JSON text into
                // EditorPicksHelper. They get no header and need no Context, yet parsing still
                // stops here on a collected view.
                if (response.has("editorsPicksList")) {//编辑精选
                    pageIndex = 1;
                    fragmentListNetBean.currentPage = 1;
                    fragmentListNetBean.dataCount = 0;
                    JSONArray dataArray = response.optJSONArray("editorsPicksList");
                    if (dataArray != null) {
                        FragmentListView view = viewRef.get();
                        if (view == null)
                            return fragmentListNetBean;
                        fragmentListNetBean.editorPickerList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.optJSONObject(i);
                            if (jsonObject != null) {
                                EditorPicksHelper jsonBean = JsonParser.fromJson(jsonObject.toString(), EditorPicksHelper.class);
                                fragmentListNetBean.editorPickerList.add(jsonBean);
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
                    listView.bindData(bean);
                } else {
                    // A failed page is rolled back, never below 0, so the next load asks for it
                    // again.
                    pageIndex--;
                    // Example: page 3 fails, pageIndex drops from 3 to 2, and the next request
                    // asks for 3 again; from 0 it stays at 0.
                    pageIndex = Math.max(pageIndex, 0);
                    // A non -1 error is a string resource id resolved through the view's Context;
                    // -1 means the message text is shown instead.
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
