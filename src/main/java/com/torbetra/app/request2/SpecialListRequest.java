/*
 * Loads the home list of specials page by page into a FragmentListView. loadData advances the
 * page, or resets it when inParams[0] is "0", and requests 30 rows. The callback builds a
 * SpecialInfoHelper for each dataList object. When a load fails, it steps the page back so the
 * next call retries it.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class SpecialListRequest extends JsonLoadTask<SpecialInfoHelper> {
	
	/**
	 * The page is 0 before the first load, and the first call moves it to 1.
	 */
	private int page;

	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		if (inParams.length >= 1) {
			this.page += 1;
			if (StringUtils.isEqual(inParams[0], "0")) {
				this.page = 1;
			}
			this.page = Math.max(1, this.page);
			TutuApiClient.getInstance().getHomeSpecialList(this.page, 30, params, callback);
		} else {
			callback.onFail(R.string.app_error);
		}
	}
	
	public SpecialListCallback createListCallback(FragmentListView view) {
		return new SpecialListCallback(view);
	}
	
	public class SpecialListCallback extends ResultCallback<FragmentListNetBean> {
		
		private WeakReference<FragmentListView> viewRef;
		
		public SpecialListCallback(FragmentListView view) {
			viewRef = new WeakReference<FragmentListView>(view);
		}

		@Override
		public FragmentListNetBean interpretingData(JSONObject jsonData) {
			// A bean is returned even for a null reply, holding only its default fields.
			FragmentListNetBean fragList = new FragmentListNetBean();
			if (jsonData != null) {
				// dataCount is read as text and then parsed. A missing or non-numeric value
				// therefore throws NumberFormatException here.
				fragList.dataCount = Integer.parseInt(jsonData.optString("dataCount"));
				fragList.currentPage = jsonData.optInt("currentPage");
				fragList.pageSize = jsonData.optInt("totalPage");
				JSONArray jsonList = jsonData.optJSONArray("dataList");
				if (jsonList != null && jsonList.length() > 0) {
					for (int index = 0; index < jsonList.length(); index++) {
						JSONObject listData = jsonList.optJSONObject(index);
						if (listData != null) {
							SpecialInfoHelper appBean = new SpecialInfoHelper();
							appBean.formatJson(listData);
							fragList.appBeanList.add(appBean);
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
				// Progress is hidden before either outcome is handled.
				view.hideProgress();
				if (loadResult == 1 && loadData != null) {
					view.bindData(loadData);
				} else {
					// For example, page 2 fails and drops to 1, so the next call requests page 2
					// again.
					page = Math.max(--page, 1);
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
