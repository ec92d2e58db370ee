/*
 * Handles favorites for specials, apps and forum threads. It can add or remove one item, list each
 * kind page by page, and sync specials to the user. loadData reads the action from inParams[0] and
 * routes it to one API call. Three callbacks feed a CollectView: one for a collect toggle, one for
 * any list and one for the sync. A single page counter is shared by the three list actions and by
 * CollectListCallback, which steps it back when a list load fails. The Activity from the
 * constructor is used only to parse app entries.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.uibean.CollectNetResult;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

public class CollectRequest extends JsonLoadTask {
	
	// 同步用户收藏的专题
	public static final String SYNC_SPECIAL = "syns_special";
	// 收藏或取消收藏某一专题
	public static final String COLLECT_SPECIAL = "collect_special";
	// 获取收藏的专题列表
	public static final String COLLECT_SPECIAL_LIST = "collect_special_list";
	
	// 收藏或取消收藏某一个App
	public static final String COLLECT_APP = "collect_app";
	// 获取收藏的App列表
	public static final String COLLECT_APP_LIST = "collect_app_list";
	
	// 收藏或取消帖子
	public static final String COLLECT_THREAD = "collect_thread";
	// 获取收藏的帖子列表
	public static final String COLLECT_THREAD_LIST = "collect_thread_list";
	
	/**
	 * Page last requested for a list. It starts at 0, so the first list call asks for page 1, and
	 * every list action moves this same counter.
	 */
	private int page;
	private Activity activity;
	
	public CollectRequest(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void loadData(CompositeDisposable params, ResultCallback callback, String... inParams) {
		if (inParams.length >= 1) {
			// An unknown action, or an empty inParams, fails with the generic app error and calls
			// no API.
			String action = inParams[0];
			if (StringUtils.isEqual(action, COLLECT_SPECIAL)) {
				// COLLECT_SPECIAL takes the user id, special id and operation at indexes 1 to 3.
				String userId = inParams[1];
				String specialId = inParams[2];
				String oper = inParams[3];
				collectSpecial(userId, specialId, oper, params, callback);
			} else if (StringUtils.isEqual(COLLECT_SPECIAL_LIST, action)) {
				// An inParams[1] of "0" restarts at page 1, and any other value moves to the next
				// page. For example, three calls with "0", "1", "1" request pages 1, 2, 3.
				this.page += 1;
				if (StringUtils.isEqual(inParams[1], "0")) {
					this.page = 1;
				}
				String userId = inParams[2];
				loadSpecialList(userId, params, callback);
			} else if (StringUtils.isEqual(SYNC_SPECIAL, action)) {
				// Sync needs no argument beyond the action.
				syncSpecial(params, callback);
			} else if (StringUtils.isEqual(COLLECT_APP, action)) {
				String appId = inParams[1];
				// oper is passed through unchanged as the collect or uncollect action.
				String oper = inParams[2];
				collectApp(appId, oper, params, callback);
			} else if (StringUtils.isEqual(COLLECT_THREAD, action)) {
				// COLLECT_THREAD takes the user id, user name, thread id and operation at indexes
				// 1 to 4.
				String userId = inParams[1];
				String userName = inParams[2];
				String threadId = inParams[3];
				String oper = inParams[4];
				collectThread(userId, userName, threadId, oper, params, callback);
			} else if (StringUtils.isEqual(COLLECT_APP_LIST, action)) {
				this.page += 1;
				if (StringUtils.isEqual(inParams[1], "0")) {
					this.page = 1;
				}
				loadAppList(params, callback);
			} else if (StringUtils.isEqual(COLLECT_THREAD_LIST, action)) {
				// Paging for the thread list happens inside loadThreadList, which reads
				// inParams[1] itself.
				loadThreadList(params, callback, inParams);
			} else {
				callback.onFail(R.string.app_error);
			}
		} else {
			callback.onFail(R.string.app_error);
		}
	}
	
	/**
	 * The list callback parses the paged list reply, the favorite callback reads is_favorite, and
	 * the sync callback only checks loadResult.
	 */
	public ResultCallback createListCallback(CollectView view) {
		return new CollectListCallback(view);
	}
	
	public ResultCallback createFavoriteCallback(CollectView view) {
		return new CollectFavoriteCallback(view);
	}
	
	public ResultCallback createSyncCallback(CollectView view) {
		return new CollectSyncCallback(view);
	}

	public void loadAppList(CompositeDisposable params, ResultCallback callback) {
		// Pages hold 30 rows, and the thread and special lists use the same size.
		TutuApiClient.getInstance().getUserFavoriteList(this.page, 30, params, callback);
	}

	public void loadThreadList(CompositeDisposable params, JsonCallback callback, String... inParams) {
		this.page += 1;
		if (StringUtils.isEqual(inParams[1], "0")) {
			this.page = 1;
		}
		TutuApiClient.getInstance().getUserFavoritePostList(this.page, 30, params, callback);
	}

	public void loadSpecialList(String userId, CompositeDisposable params, ResultCallback callback) {
		// An empty userId sends status "off"; any other value sends "on".
		String status = StringUtils.isEmpty(userId) ? "off" : "on";
		TutuApiClient.getInstance().getUserFavoriteSpecialist(this.page, 30, userId, status, params, callback);
	}

	public void collectApp(String appId, String oper, CompositeDisposable params, ResultCallback callback) {
		TutuApiClient.getInstance().saveFavoriteApp(appId, oper, params, callback);
	}

	public void collectThread(String userId, String userName, String threadId, String oper,
			CompositeDisposable params, ResultCallback callback) {
		TutuApiClient.getInstance().saveFavoritePost(userId, userName, threadId, oper, params, callback);
	}

	public void collectSpecial(String userId, String specialId, String oper, CompositeDisposable params,
			ResultCallback callback) {
		// Same rule as the list: an empty user id sends "off", otherwise "on".
		String favorType = StringUtils.isEmpty(userId) ? "off" : "on";
		TutuApiClient.getInstance().saveFavoriteSpecial(userId, specialId, oper, favorType, params, callback);
	}

	public void syncSpecial(CompositeDisposable params, JsonCallback callback) {
		TutuApiClient.getInstance().synsFavorSpecialToUser(params, callback);
	}
	
	public class CollectFavoriteCallback extends ResultCallback<String> {
		
		private WeakReference<CollectView> viewRef;
		
		public CollectFavoriteCallback(CollectView view) {
			viewRef = new WeakReference<CollectView>(view);
		}

		@Override
		public String interpretingData(JSONObject jsonData) {
			// optString gives an empty string when is_favorite is missing. onBindData then treats
			// that as a failure, even when loadResult is 1.
			String favorite = null;
			if (jsonData != null) {
				favorite = jsonData.optString("is_favorite");
			}
			return favorite;
		}

		@Override
		protected void onBindData(int loadResult, String loadData, String errMsg, int errRES) {
			CollectView view = viewRef.get();
			if (view != null) {
				if (loadResult == 1 && !StringUtils.isEmpty(loadData)) {
					// The raw is_favorite text is handed to the view.
					view.saveCollectSuccess(loadData);
				} else {
					if (errRES != -1) {
						view.saveCollectError(view.getContext().getString(errRES));
					} else {
						view.saveCollectError(errMsg);
					}
				}
			}
		}
	}
	
	public class CollectListCallback extends ResultCallback<CollectNetResult> {
		
		private WeakReference<CollectView> viewRef;
		
		public CollectListCallback(CollectView view) {
			viewRef = new WeakReference<CollectView>(view);
		}

		@Override
		public CollectNetResult interpretingData(JSONObject jsonData) {
			CollectNetResult commonResult = null;
			// The paging fields use optInt, so any missing one becomes 0.
			if (jsonData != null) {
				commonResult = new CollectNetResult();
				commonResult.setCurrentPage(jsonData.optInt("currentPage"));
				commonResult.setDataCount(jsonData.optInt("dataCount"));
				commonResult.setTotalPage(jsonData.optInt("totalPage"));
				commonResult.setOfflineCount(jsonData.optInt("offlineCount"));
				// listType picks the parser for every entry in this reply: special, app or forum.
				String listType = jsonData.optString("listType");
				JSONArray jsonList = jsonData.optJSONArray("dataList");
				if (jsonList != null) {
					for (int index = 0; index < jsonList.length(); index++) {
						JSONObject data = jsonList.optJSONObject(index);
						if (data != null) {
							// 按列表类型解析对应的收藏项, 未知类型添加null
							commonResult.addCollect(StringUtils.isEqual(listType, "special")
									? SpecialInfoHelper.FormatJson(data)
									: StringUtils.isEqual(listType, "app") ? ListAppBean.FormatJson(activity, data)
									: StringUtils.isEqual(listType, "forum") ? ForumPostItem.FormatJson(data)
									: null);
						}
					}
				}
			}
			return commonResult;
		}

		@Override
		protected void onBindData(int loadResult, CollectNetResult loadData, String errMsg, int errRES) {
			CollectView view = viewRef.get();
			if (view != null) {
				if (loadResult == 1 && loadData != null) {
					view.bindCollectData(loadData);
				} else {
					// A failed load steps the shared page back so the next call asks for the same
					// page again. For example, page 3 fails and becomes 2, so the next call
					// requests 3. The page never drops below 1.
					page = Math.max(--page, 1);
					if (errRES != -1) {
						view.getCollectListError(view.getContext().getString(errRES));
					} else {
						view.getCollectListError(errMsg);
					}
				}
			}
		}
	}
	
	public class CollectSyncCallback extends ResultCallback<String> {
		
		private WeakReference<CollectView> viewRef;
		
		public CollectSyncCallback(CollectView view) {
			viewRef = new WeakReference<CollectView>(view);
		}

		@Override
		public String interpretingData(JSONObject jsonData) {
			// The reply body is not used, so success depends only on loadResult.
			return "";
		}

		@Override
		protected void onBindData(int loadResult, String loadData, String errMsg, int errRES) {
			CollectView view = viewRef.get();
			if (view != null) {
				if (loadResult == 1) {
					view.syncCollectSuccess();
				} else {
					if (errRES != -1) {
						view.syncCollectError(view.getContext().getString(errRES));
					} else {
						view.syncCollectError(errMsg);
					}
				}
			}
		}
	}
	
}
