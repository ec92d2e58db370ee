/*
 * Loads a paged list of apps for a developer code, optionally with an app id, and shows it in a
 * DeveloperAppView. loadData advances or resets the page counter and calls the API. The callback
 * from createCallback parses each dataList entry into a DeveloperAppHelper inside a
 * CommonNetResult. On failure it steps the counter back before showing the error.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.DeveloperAppHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view2.DeveloperAppView;
import com.torbetra.app.uibean.CommonNetResult;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class DeveloperAppRequest extends JsonLoadTask<CommonNetResult> {
	
	/**
	 * Page last requested. It is 0 before the first call, so the first load asks for page 1.
	 */
	private int page;

	private void fetchDeveloperApp(String developerCode, String appId, int page, int rows, CompositeDisposable params,
			ResultCallback callback) {
		TutuApiClient.getInstance().moreByThisDeveloper(developerCode, appId, page, rows, params, callback);
	}

	/**
	 * Same request, with the size fixed at 30 rows.
	 */
	private void fetchDeveloperAppDefault(String developerCode, String appId, int page, CompositeDisposable params,
			ResultCallback callback) {
		fetchDeveloperApp(developerCode, appId, page, 30, params, callback);
	}
	
	/**
	 * inParams: [0] "0" restarts at page 1, [1] is the developer code, an optional [2] is the
	 * app id (left out of the request when missing), and an optional [3] sets the row count
	 * (default 30).
	 */
	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		if (inParams.length >= 2) {
			// For example, page 2 with inParams[0] of "1" becomes 3, while "0" sets it to 1
			// whatever it held.
			this.page += 1;
			if (StringUtils.isEqual(inParams[0], "0")) {
				this.page = 1;
			}
			String developerCode = inParams[1];
			String appId = inParams.length > 2 ? inParams[2] : null;
			int rows = 30;
			if (inParams.length > 3) {
				// A row count that is not a decimal integer makes parseInt throw
				// NumberFormatException before any request is sent.
				rows = Integer.parseInt(inParams[3]);
			}
			fetchDeveloperApp(developerCode, appId, this.page, rows, params, callback);
		} else {
			callback.onFail(R.string.app_error);
		}
	}
	
	public DeveloperAppCallback createCallback(DeveloperAppView view) {
		return new DeveloperAppCallback(view);
	}
	
	public class DeveloperAppCallback extends ResultCallback<CommonNetResult> {
		
		private WeakReference<DeveloperAppView> viewRef;
		
		public DeveloperAppCallback(DeveloperAppView view) {
			viewRef = new WeakReference<DeveloperAppView>(view);
		}

		@Override
		public CommonNetResult interpretingData(JSONObject jsonData) {
			CommonNetResult commonResult = null;
			if (jsonData != null) {
				AppLog.error(jsonData.toString());
				commonResult = new CommonNetResult();
				// Numeric fields that are missing read as 0 through optInt.
				commonResult.setDataCount(jsonData.optInt("dataCount"));
				commonResult.setCurrentPage(jsonData.optInt("currentPage"));
				commonResult.setTotalPage(jsonData.optInt("pageSize"));
				if (jsonData.has("dataList")) {
					JSONArray jsonList = jsonData.optJSONArray("dataList");
					if (jsonList != null && jsonList.length() > 0) {
						// Every array position becomes a DeveloperAppHelper filled by formatJson,
						// and the list keeps the reply's order.
						for (int index = 0; index < jsonList.length(); index++) {
							JSONObject listItem = jsonList.optJSONObject(index);
							ListAppBean app = new DeveloperAppHelper();
							app.formatJson(listItem);
							commonResult.addHelper(app);
						}
					}
				}
			}
			return commonResult;
		}

		@Override
		protected void onBindData(int loadResult, CommonNetResult loadData, String errMsg, int errRES) {
			DeveloperAppView view = viewRef.get();
			if (view != null) {
				// Progress is hidden on both success and failure, before the result is handled.
				view.hideGetDeveloperAppProgress();
				if (loadResult == 1 && loadData != null) {
					view.bindDeveloperApp(loadData);
				} else {
					// Stepping back lets the next load retry the failed page, and the floor keeps
					// the page at 1 or more.
					page = Math.max(--page, 1);
					if (errRES != -1) {
						view.getDeveloperAppError(view.getContext().getString(errRES));
					} else {
						view.getDeveloperAppError(errMsg);
					}
				}
			}
		}
	}
	
}
