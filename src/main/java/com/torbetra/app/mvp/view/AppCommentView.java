package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

/**
 * The view of AppCommentPresenter and CommentListPresenter: the comment list, a submitted comment
 * and a thumb-up.
 */
public interface AppCommentView {
    void showCommentListLoading();

    void showCommentListError(String msg);

    void onCommentsLoaded(CommentNetResult data);

    void onCommentSubmitting();

    void onCommentSubmitted();

    void onCommentError(String error);

    void onThumbUpStart();

    void onCommentUpdated(SupportCommentNetResult data);

    void onThumbUpFinished();

    void onShowError(String error);

    Context getContext();
}
