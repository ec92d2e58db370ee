/*
 * Asks the user to confirm deleting one comment and reports the answer to a weakly held listener.
 * newInstance puts the comment id in the arguments bundle, and createView reads it back and wires
 * one confirm target and two cancel targets. Every tap dismisses the dialog first. It then calls
 * onDeleteComment with the id, or onCancelDeleteComment, and does nothing more if the listener is
 * gone.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class DeleteCommentDialog extends BaseDialogFragment {

    private static final String EXTRA_COMMENT_ID = "commentId";
    private String commentId;

    /**
     * Weak reference: once the listener has been collected, taps only dismiss the dialog.
     */
    private WeakReference<CommentDeleteListener> weakReferenceListener;

    private void callbackCancel() {
        CommentDeleteListener listener = tryGetCallback();
        if (listener != null)
            listener.onCancelDeleteComment();
    }

    private void callbackConfirm() {
        CommentDeleteListener listener = tryGetCallback();
        if (listener != null)
            listener.onDeleteComment(commentId);
    }

    public static DeleteCommentDialog newInstance(String commentId, CommentDeleteListener listener) {
        DeleteCommentDialog dialog = new DeleteCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_ID, commentId);
        dialog.setArguments(bundle);
        dialog.setOnDeleteCommentDialogClickListener(listener);
        return dialog;
    }

    private CommentDeleteListener tryGetCallback() {
        CommentDeleteListener listener = null;
        if (weakReferenceListener != null) {
            listener = weakReferenceListener.get();
        }

        return listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The id is taken from the arguments rather than from a field set in newInstance, so it
        // outlives recreation of the fragment; with no arguments it stays null and onDeleteComment
        // receives null.
        if (getArguments() != null) {
            commentId = getArguments().getString(EXTRA_COMMENT_ID);
        }

        View view = inflater.inflate(R.layout.tutu_special_comment_delete_dialog_layout, container);
        view.findViewById(R.id.tutu_special_comment_delete_dialog_sure).setOnClickListener(v -> {
            dismiss();
            callbackConfirm();
        });

        View cancelView = view.findViewById(R.id.tutu_special_comment_delete_dialog_cancel);
        cancelView.setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });

        // The surrounding click-cancel layout gets the same cancel behavior; the local variable is
        // reused, and the first cancel view keeps its own listener.
        cancelView = view.findViewById(R.id.tutu_special_comment_delete_dialog_click_cancel_layout);
        cancelView.setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });

        return view;
    }

    public void setOnDeleteCommentDialogClickListener(CommentDeleteListener listener) {
        this.weakReferenceListener = new WeakReference<>(listener);
    }

    public interface CommentDeleteListener {

        void onDeleteComment(String commentId);

        void onCancelDeleteComment();

    }

    @Override
    public void onKeyDismiss() {

    }

}
