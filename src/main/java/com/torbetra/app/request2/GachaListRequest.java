/*
 * Loads a single list of up to 30 gacha items and shows it in a FragmentListView. There is no
 * paging: loadData ignores its arguments and always requests the same size. The callback wraps
 * each dataList object in a GameGachaItemHelper, with count 0 and page 1. It then binds the list
 * or shows an error.
 */
package com.torbetra.app.request2;

import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.GameGachaItemHelper;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class GachaListRequest extends JsonLoadTask<FragmentListNetBean> {
	
	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		TutuApiClient.getInstance().getGashaponList(30, params, callback);
	}
	
	public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view) {
		return new GachaListCallback(view);
	}
	
	class GachaListCallback extends ResultCallback<FragmentListNetBean> {
		
		private WeakReference<FragmentListView> viewRef;
		
		public GachaListCallback(FragmentListView view) {
			viewRef = new WeakReference<FragmentListView>(view);
		}

		@Override
		public FragmentListNetBean interpretingData(JSONObject jsonData) {
			// Stays null only for a null reply. If the view is already gone, the bean is returned
			// empty without parsing.
			FragmentListNetBean fragList = null;
			if (jsonData != null) {
				FragmentListView view = viewRef.get();
				fragList = new FragmentListNetBean();
				fragList.dataCount = 0;
				fragList.currentPage = 1;
				if (view != null && jsonData.has("dataList")) {
					JSONArray jsonList = jsonData.optJSONArray("dataList");
					if (jsonList != null && jsonList.length() > 0) {
						for (int index = 0; index < jsonList.length(); index++) {
							JSONObject data = jsonList.optJSONObject(index);
							// Array entries that are not JSON objects are skipped.
							if (data != null) {
								GameGachaItemHelper helper = new GameGachaItemHelper(data);
								fragList.appBeanList.add(helper);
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
					// An errRES of -1 marks that there is no string resource, so the server's
					// errMsg is shown.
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
