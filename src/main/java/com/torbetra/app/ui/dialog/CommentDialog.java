package com.torbetra.app.ui.dialog;

/**
 * The comment dialog of the app-detail screen (TutuInfoActivity): AppDialogManager shows a
 * WriteCommentDialog and this hands its send, reply and cancel on to an OnCommentListener.
 */
public class CommentDialog implements WriteCommentDialog.OnWriteCommentDialogClickListener {

    public interface OnCommentListener {
        void onCommentDialogCancel();

        void onRatingSubmitted(String reviewContent, float rating);

        void onRatingDetailSubmitted(String info, String inappPayment, String advertise, float tutuPackage);
    }

    private final OnCommentListener listener;

    public CommentDialog(OnCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void submitComment(String type, String modifyCommentId, String content, float score) {
        listener.onRatingSubmitted(content, score);
    }

    @Override
    public void cancelWrite(String type, String content) {
        listener.onCommentDialogCancel();
    }

    /**
     * A reply is sent as a comment with its score; the listener has no other way in.
     */
    @Override
    public void replyComment(String toUserName, String toCommentId, String content, float score) {
        listener.onRatingSubmitted(content, score);
    }
}
