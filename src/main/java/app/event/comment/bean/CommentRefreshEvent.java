package app.event.comment.bean;

/**
 * Posted by TutuAppCommentActivity after a comment was written or changed; the app detail screen
 * reloads its comments.
 */
public class CommentRefreshEvent {
}
