package com.torbetra.app.presenter;

import com.torbetra.app.f.task.ForumHomeModel;
import com.torbetra.app.presenter.view.ForumListPageView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 论坛主页
 */

public class ForumHomePresenter extends BasePresenter<ForumListPageView> {

    private ForumHomeModel model;

    public ForumHomePresenter(ForumListPageView iView) {
        super(iView);

        this.model = new ForumHomeModel();
    }

    /**
     * The action comes first and the selector string second, the reverse of most presenters. Tags
     * 0 and 1 send "0" and others send "1".
     */
    public void loadForumHome(int tag) {

        if (tag == 0)
            getView().showGetForumListProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListListener(getView()), new String[]{action, "forum_home"});
    }

    public void loadMyPost(int tag) {

        if (tag == 0)
            getView().showGetForumListProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListListener(getView()), new String[]{action, "my_post"});
    }

    /**
     * Module loads use their own listener and append fid, then order.
     */
    public void loadForumModule(int tag, String fid, String order) {

        if (tag == 0)
            getView().showGetForumListProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createModuleListener(getView()), new String[]{action, "forum_module", fid, order});
    }
}
