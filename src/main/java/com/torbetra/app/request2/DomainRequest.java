/*
 * Fetches a domain from the API through getDomainByIp and hands it to a TutuDomainView. loadData
 * ignores its string arguments. After hiding progress, the callback reads the domain field and
 * either binds it or shows an error.
 */
package com.torbetra.app.request2;

import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.TutuDomainView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class DomainRequest extends JsonLoadTask<String> {
	
	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		TutuApiClient.getInstance().getDomainByIp(params, callback);
	}
	
	public ResultCallback<String> createCallback(TutuDomainView view) {
		return new DomainCallback(view);
	}
	
	private class DomainCallback extends ResultCallback<String> {
		
		private WeakReference<TutuDomainView> viewRef;
		
		public DomainCallback(TutuDomainView view) {
			viewRef = new WeakReference<TutuDomainView>(view);
		}

		@Override
		public String interpretingData(JSONObject jsonData) {
			// Stays null only for a null reply. A missing field gives an empty string instead.
			String domain = null;
			if (jsonData != null) {
				domain = jsonData.optString("domain");
			}
			return domain;
		}

		@Override
		protected void onBindData(int loadResult, String loadData, String errMsg, int errRES) {
			TutuDomainView view = viewRef.get();
			if (view != null) {
				view.hideProgress();
				// An empty domain counts as a failure even when loadResult is 1, so the view gets
				// an error instead.
				if (loadResult == 1 && !StringUtils.isEmpty(loadData)) {
					view.bindTutuDomain(loadData);
				} else {
					if (errRES != -1) {
						view.showError(view.getContext().getString(errRES));
					} else {
						view.showError(errMsg);
					}
				}
			}
		}
	}
}
