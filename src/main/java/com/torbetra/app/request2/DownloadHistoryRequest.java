/*
 * Loads the user's install records page by page for a FragmentListView, and lets each entry delete
 * its own record. loadData advances or resets the page and calls the API. The callback builds a
 * DownloadHistoryHelper for each record, attaches a close listener that calls the delete API, and
 * binds the list. Delete results do not go to the view. They are posted on the default EventBus as
 * a DeleteHistoryEvent for any subscriber.
 */
package com.torbetra.app.request2;

import android.util.Log;
import android.view.View;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import app.event.history.bean.DeleteHistoryEvent;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class DownloadHistoryRequest extends JsonLoadTask<FragmentListNetBean> {
	
	/**
	 * Page last requested. The callback shares it and rolls it back on failure.
	 */
	private int page;

	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		if (inParams.length >= 1) {
			this.page += 1;
			if (StringUtils.isEqual(inParams[0], "0")) {
				this.page = 1;
			}
			// Keeps the page at 1 or more, whatever the counter held.
			this.page = Math.max(1, this.page);
			TutuApiClient.getInstance().getUserInstallRecord(this.page, 30, params, callback);
		} else {
			callback.onFail(R.string.app_error);
		}
	}
	
	public DownloadHistoryCallback createCallback(FragmentListView view) {
		return new DownloadHistoryCallback(view);
	}
	
	public class DownloadHistoryCallback extends ResultCallback<FragmentListNetBean> {
		
		private WeakReference<FragmentListView> viewRef;
		
		public DownloadHistoryCallback(FragmentListView view) {
			viewRef = new WeakReference<FragmentListView>(view);
		}

		@Override
		public FragmentListNetBean interpretingData(JSONObject jsonData) {
			FragmentListNetBean fragList = null;
			if (jsonData != null) {
				fragList = new FragmentListNetBean();
				fragList.dataCount = jsonData.optInt("dataCount");
				fragList.currentPage = jsonData.optInt("currentPage");
				fragList.pageSize = jsonData.optInt("pageSize");
				if (jsonData.has("dataList")) {
					JSONArray jsonList = jsonData.optJSONArray("dataList");
					if (jsonList != null && jsonList.length() > 0) {
						for (int index = 0; index < jsonList.length(); index++) {
							JSONObject listItem = jsonList.optJSONObject(index);
							if (listItem != null) {
								// Final so that the click listener below can read this entry's app
								// id.
								final DownloadHistoryHelper appBean = new DownloadHistoryHelper();
								appBean.formatJson(listItem);
								appBean.setCloseListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The click issues its own request with an inline
										// callback, apart from the list callback.
										TutuApiClient.getInstance().deleteUserInstallRecord(appBean.getAppId(), new ResultCallback() {
											@Override
											protected void onBindData(int loadResult, Object loadData, String errMsg, int errRES) {
												Log.e("TAG111", "onBindData: ");
												// The event carries the result code, the error
												// message and the app id, so a subscriber can tell
												// which entry the result is for.
												EventBus.getDefault().post(new DeleteHistoryEvent(loadResult, errMsg,appBean.getAppId()));

											}

											@Override
											public Object interpretingData(JSONObject jsonData) {
												Log.e("TAG111", "interpretingData: ");
												// The delete reply body is not parsed, and only
												// loadResult and errMsg are used.
												return null;
											}
										});
									}
								});
								fragList.appBeanList.add(appBean);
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
				if (loadResult == 1 && loadData != null) {
					view.bindData(loadData);
				} else {
					// A failure steps the page back so the next load retries it. For example, 4
					// becomes 3 and the next call asks for 4 again. The page stays at 1 or more.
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
