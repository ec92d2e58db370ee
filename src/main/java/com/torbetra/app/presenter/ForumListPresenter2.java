/*
 * Loads forum data into a ForumListView through one shared ForumListHandler: the forum home, one
 * module's posts, or the user's own posts. Each method shows progress only for actionType 0 and
 * turns actionType into a start value. It then passes the handler a callback made from the view,
 * start, and an action name.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.ForumListHandler;
import com.torbetra.app.view2.ForumListView;

import common.android.mvp.core.presenter.BasePresenter;

public class ForumListPresenter2 extends BasePresenter<ForumListView>{

    private ForumListHandler model = new ForumListHandler();

    public ForumListPresenter2(ForumListView view) {
        super(view);
    }

    /**
     * 加载论坛列表
     */
    public void loadForumList(int actionType) {
        if (actionType == 0){
            getView().showGetForumListProgress();
        }
        // start is "0" for actionType 0 or 1 and "1" for any other value, so 2 or 3 gives "1".
        // Here start comes before the action name.
        String start = "1";
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        model.load(getContext(),model.createHotAppCallback(getView()),start,"forum_home");
    }

    public void loadForumModule(int actionType, String moduleId,String appId) {
        if (actionType == 0){
            getView().showGetForumListProgress();
        }
        String start = "1";
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        // Only the module load uses createPostListCallback, and it appends moduleId and then appId
        // after the action name.
        model.load(getContext(),model.createPostListCallback(getView()),start,"forum_module", moduleId,appId);
    }

    public void loadMyPosts(int actionType) {
        if (actionType == 0){
            getView().showGetForumListProgress();
        }
        String start = "1";
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        // my_post uses the same hot-app callback that forum_home uses.
        model.load(getContext(),model.createHotAppCallback(getView()),start,"my_post");
    }
}
