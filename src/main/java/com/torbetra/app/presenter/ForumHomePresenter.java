/*
 * Loads forum lists through a ForumListHandler. Home and own-post loads share one callback and
 * module loads use another. Each call maps its tag to a paging action placed first in the request,
 * before the selector.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.ForumListHandler;
import com.torbetra.app.view2.ForumListView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 论坛主页
 */

public class ForumHomePresenter extends BasePresenter<ForumListView> {

    private ForumListHandler model;

    public ForumHomePresenter(ForumListView iView) {
        super(iView);

        this.model = new ForumListHandler();
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send "0" and others send "1", so tag 3 sends {"1",
     * "forum_home"}.
     */
    public void loadForumHome(int tag) {

        if (tag == 0)
            getView().showGetForumListProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createHotAppCallback(getView()), new String[]{action, "forum_home"});
    }

    /**
     * Same as loadForumHome, with the "my_post" selector and the same callback.
     */
    public void loadMyPost(int tag) {

        if (tag == 0)
            getView().showGetForumListProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createHotAppCallback(getView()), new String[]{action, "my_post"});
    }

    /**
     * Module loads use their own listener and append the block code, then the app id.
     */
    public void loadForumModule(int tag, String blockCode, String appId) {

        if (tag == 0)
            getView().showGetForumListProgress();
        // Same tag rule, so tag 1 sends {"0", "forum_module", blockCode, appId}.
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createPostListCallback(getView()), new String[]{action, "forum_module", blockCode, appId});
    }
}
