/*
 * Loads forum post lists for a ForumListView through TutuApiClient. load first updates the shared
 * pageIndex from params[0] and then dispatches on the action in params[1]. The home, module and
 * my-post actions each send the current page with their request. Two callbacks parse the replies:
 * one reads hot apps and posts, the other posts and pinned posts. Both step pageIndex back when a
 * load fails and hold the view weakly, doing nothing once it has been collected.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.common.bean.HotStickHelper;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.uibean.ForumListNetResult;
import com.torbetra.app.view2.ForumListView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class ForumListHandler extends JsonLoadTask {

    /**
     * Action names matched against params[1]. params[0] is the page reset flag.
     */
    public static final String HOME_ACTION = "forum_home";

    public static final String MODULE_ACTION = "forum_module";

    public static final String HOT_APP_ACTION = "hot_app";

    public static final String MY_POST_ACTION = "my_post";

    /**
     * Page sent by each list request. load advances it before dispatching, and the callbacks step
     * it back on failure. It starts at 0, so the first load asks for page 1.
     */
    private int pageIndex;

    /**
     * Sends only the page number, using the value load has just set.
     */
    private void loadForumHome(CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().getForumHomePage(pageIndex, args, callback);
    }

    private void loadForumModule(CompositeDisposable args, ResultCallback callback, String... params) {

        // params[2] is the block code and params[3] the app id, so this action needs four params
        // even though load checks for only two.
        String blockCode = params[2];

        String appId = params[3];

        TutuApiClient.getInstance().getForumBlockHomePage(pageIndex, blockCode, appId, args, callback);
    }

    private void loadMyPost(CompositeDisposable args, ResultCallback callback) {

        TutuApiClient.getInstance().getForumUserPage(pageIndex, args, callback);
    }

    /**
     * The page advances before the action is examined. It therefore also advances for the hot app
     * action and for unrecognised actions, and neither of those sends a request or calls the
     * callback. Example: with pageIndex at 1, params ("1", HOME_ACTION) requests page 2, and ("0",
     * HOME_ACTION) requests page 1.
     */
    @Override
    public void load(CompositeDisposable args, ResultCallback callback, String... params) {

        if (params.length >= 2) {

            pageIndex++;

            if (StringUtils.equals(params[0], "0")) {

                pageIndex = 1;
            }

            String action = params[1];

            if (StringUtils.equals(action, HOME_ACTION)) {

                loadForumHome(args, callback);
            } else if (!StringUtils.equals(action, HOT_APP_ACTION)) {

                // the hot app action sends no request
                if (StringUtils.equals(action, MODULE_ACTION)) {

                    loadForumModule(args, callback, params);
                } else if (StringUtils.equals(action, MY_POST_ACTION)) {

                    loadMyPost(args, callback);
                }
            }
        } else {

            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Both create methods wrap the view weakly. The returned callback is passed to load.
     */
    public ResultCallback createHotAppCallback(ForumListView forumListView) {

        return new HotAppListCallback(forumListView);
    }

    public ResultCallback createPostListCallback(ForumListView view) {

        return new ForumPostListCallback(view);
    }

    /**
     * Parses a reply that carries both a hotapp list and a postlist. currentPage is read as a
     * string and parsed, so a value that is not numeric makes Integer.parseInt throw
     * NumberFormatException. A missing value yields "1".
     */
    class HotAppListCallback extends ResultCallback<ForumListNetResult> {

        private WeakReference<ForumListView> viewRef;

        public HotAppListCallback(ForumListView forumListView) {
            this.viewRef = new WeakReference<>(forumListView);
        }

        @Override
        public ForumListNetResult parse(JSONObject object) {

            AppLog.error(String.valueOf(object));

            if (object != null) {

                ForumListNetResult result = new ForumListNetResult();

                int currentPage = Integer.parseInt(object.optString("currentPage", "1"));

                result.setCurrentForumListPage(currentPage);

                JSONArray hotAppList = object.optJSONArray("hotapp");

                if (hotAppList != null) {

                    for (int i = 0; i < hotAppList.length(); i++) {

                        JSONObject hotApp = hotAppList.optJSONObject(i);

                        if (hotApp != null) {

                            HotAppForumItemHelper helper = new HotAppForumItemHelper();

                            helper.formatJson(hotApp);

                            result.addForumHotAppForumItemHelper(helper);
                        }
                    }
                }

                // Post entries are added after the hot apps. Entries in either array that are not
                // objects are skipped.
                JSONArray postArray = object.optJSONArray("postlist");

                if (postArray != null) {

                    for (int i = 0; i < postArray.length(); i++) {

                        JSONObject jsonObject = postArray.optJSONObject(i);

                        if (jsonObject != null) {

                            ForumPostItem item = new ForumPostItem();

                            item.formatJson(jsonObject);

                            result.addForumPostHelpers(item);
                        }
                    }
                }

                return result;
            }

            return null;
        }

        /**
         * The progress indicator is hidden first. On failure pageIndex steps back with a floor of
         * 1, so the next load without a reset asks for the failed page again: a failed page 4
         * leaves pageIndex at 3, and the next load requests 4.
         */
        @Override
        protected void onResult(int code, ForumListNetResult result, String msg, int msgRes) {

            ForumListView forumReplyView = viewRef.get();

            if (forumReplyView != null) {

                forumReplyView.hideGetForumListProgress();

                if (code != 1 || result == null) {

                    pageIndex = Math.max(--pageIndex, 1);

                    if (msgRes != -1) {

                        forumReplyView.getForumListError(forumReplyView.getContext().getString(msgRes));
                    } else {

                        forumReplyView.getForumListError(msg);
                    }
                } else {

                    forumReplyView.bindForumList(result);
                }

            }
        }
    }

    /**
     * Parses the post list first and then the pinned posts from topPostlist. Here currentPage is
     * read with optInt and defaults to 1.
     */
    class ForumPostListCallback extends ResultCallback<ForumListNetResult> {

        private WeakReference<ForumListView> viewRef;

        public ForumPostListCallback(ForumListView forumListView) {
            this.viewRef = new WeakReference<>(forumListView);
        }

        @Override
        public ForumListNetResult parse(JSONObject object) {

            AppLog.error(String.valueOf(object));

            if (object != null) {

                ForumListNetResult result = new ForumListNetResult();

                int currentPage = object.optInt("currentPage", 1);

                result.setCurrentForumListPage(currentPage);

                JSONArray postArray = object.optJSONArray("postlist");

                if (postArray != null) {

                    for (int i = 0; i < postArray.length(); i++) {

                        JSONObject jsonObject = postArray.optJSONObject(i);

                        if (jsonObject != null) {

                            ForumPostItem item = new ForumPostItem();

                            item.formatJson(jsonObject);

                            result.addForumPostHelpers(item);
                        }
                    }
                }

                //置顶贴
                JSONArray topPostArray = object.optJSONArray("topPostlist");

                if (topPostArray != null) {

                    for (int i = 0; i < topPostArray.length(); i++) {

                        JSONObject jsonObject = topPostArray.optJSONObject(i);

                        if (jsonObject != null) {

                            HotStickHelper helper = new HotStickHelper();

                            helper.formatJson(jsonObject);

                            result.addForumHotStick(helper);
                        }
                    }
                }

                return result;
            }

            return null;
        }

        @Override
        protected void onResult(int code, ForumListNetResult result, String msg, int msgRes) {

            ForumListView forumReplyView = viewRef.get();

            if (forumReplyView != null) {

                forumReplyView.hideGetForumListProgress();

                // Failure handling, including the floored step back of pageIndex, matches the hot
                // app callback, so retries after a failure in either list reload the same page.
                if (code != 1 || result == null) {

                    pageIndex = Math.max(--pageIndex, 1);

                    if (msgRes != -1) {

                        forumReplyView.getForumListError(forumReplyView.getContext().getString(msgRes));
                    } else {

                        forumReplyView.getForumListError(msg);
                    }
                } else {

                    forumReplyView.bindForumList(result);
                }

            }
        }
    }
}
