package com.torbetra.app.mvp.presenter;

import com.torbetra.app.mvp.view.AppCommentView;

/**
 * Pages through an app's comment list (CommentRequest's list) for an AppCommentView.
 */
public class CommentListPresenter extends AppCommentPresenter {

    public CommentListPresenter(AppCommentView view) {
        super(view);
    }

    public void load(String appId, int page) {
        loadComments(page, appId);
    }
}
