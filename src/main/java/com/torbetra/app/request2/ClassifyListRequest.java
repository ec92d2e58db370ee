/*
 * Loads the category list for one category type and delivers it to a FragmentListView. loadData
 * starts the API call. The callback from createCallback turns the JSON reply into a
 * FragmentListNetBean of ClassifyItemHelper entries. It then hides the view's progress and either
 * binds the list or shows an error. The callback holds the view only weakly, so a view that has
 * been collected is never touched.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ClassifyItemHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class ClassifyListRequest extends JsonLoadTask<FragmentListNetBean> {
	
	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		// inParams[0] is the category type. With no argument the request fails with the generic app
		// error and the API is not called.
		if (inParams.length >= 1) {
			String type = inParams[0];
			TutuApiClient.getInstance().getAndroidCategoryList(type, params, callback);
		} else {
			callback.onFail(R.string.app_error);
		}
	}
	
	/**
	 * The callback is built apart from loadData, and the caller passes it in, so that the reply
	 * reaches this view.
	 */
	public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view) {
		return new ClassifyListCallback(view);
	}
	
	class ClassifyListCallback extends ResultCallback<FragmentListNetBean> {
		
		private WeakReference<FragmentListView> viewRef;
		
		public ClassifyListCallback(FragmentListView view) {
			viewRef = new WeakReference<FragmentListView>(view);
		}

		@Override
		public FragmentListNetBean interpretingData(JSONObject jsonData) {
			// Stays null only when the reply itself is null. Otherwise a bean is always returned,
			// and it is empty if the view is gone or category_list is missing or empty.
			FragmentListNetBean fragList = null;
			if (jsonData != null) {
				FragmentListView view = viewRef.get();
				fragList = new FragmentListNetBean();
				// Count and page are fixed at 0 and 1 instead of being read from the reply.
				fragList.dataCount = 0;
				fragList.currentPage = 1;
				if (view != null && jsonData.has("category_list")) {
					JSONArray jsonList = jsonData.optJSONArray("category_list");
					if (jsonList != null && jsonList.length() > 0) {
						for (int index = 0; index < jsonList.length(); index++) {
							JSONObject data = jsonList.optJSONObject(index);
							// Array entries that are not JSON objects are skipped.
							if (data != null) {
								ClassifyItemHelper itemBean = new ClassifyItemHelper(data);
								fragList.appBeanList.add(itemBean);
							}
						}
					}
				}
			}
			return fragList;
		}

		@Override
		protected void onBindData(int loadResult, FragmentListNetBean loadData, String errMsg, int errRES) {
			FragmentListView view = viewRef.get();
			if (view != null) {
				view.hideProgress();
				// loadResult 1 means success. An errRES of -1 means there is no string resource,
				// so the plain errMsg is shown instead.
				if (loadResult == 1 && loadData != null) {
					view.bindData(loadData);
				} else {
					if (errRES != -1) {
						view.showLoadListError(view.getContext().getString(errRES));
					} else {
						view.showLoadListError(errMsg);
					}
				}
			}
		}
		
	}
	
}
