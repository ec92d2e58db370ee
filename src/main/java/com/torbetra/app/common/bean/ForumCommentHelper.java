/*
 * Holds one forum comment parsed from JSON and binds it as a row. The row shows user, time, text,
 * an optional quoted reply, the like count and state, and the avatar. The thumb-up and reply views
 * carry this bean as a tag and are registered through holder.setViewClick, so click handling can
 * tell which comment was tapped. The bean is Parcelable; writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.ui.widget.view.ExpandableText;

import org.json.JSONObject;

public class ForumCommentHelper implements ListItem, Parcelable {
    private String commentId;
    private String userName;
    private String userId;
    private String userIcon;
    private String comment;
    private String dateLine;
    private String replyName;
    private String replyComment;
    private String supportNumber;
    private String isSupport;
    private String replyCommentId;

    /**
     * Not filled by formatJson; it is set only through setSpread or the parcel, and defaults to
     * false.
     */
    private boolean spread;

    public ForumCommentHelper() {
    }

    /**
     * Reads eleven keys, and optString yields "" for any that is missing. The comment body comes
     * from "reply", the quoted text from "reply_comment", and replyCommentId from "parent_id".
     */
    public void formatJson(JSONObject json) {
        setCommentId(json.optString("id"));
        setUserName(json.optString("username"));
        setUserId(json.optString("userId"));
        setUserIcon(json.optString("userIcon"));
        setComment(json.optString("reply"));
        setDateLine(json.optString("date"));
        setReplyName(json.optString("replyName"));
        setReplyComment(json.optString("reply_comment"));
        setIsSupport(json.optString("is_support"));
        setSupportNumber(json.optString("supportTimes"));
        setReplyCommentId(json.optString("parent_id"));
    }

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getDateLine() {
        return dateLine;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSpread() {
        return spread;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_comment_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_comment_item_user_name, getUserName());
        holder.setText(R.id.tutu_forum_comment_item_submit_time, getDateLine());
        // The tag holds this bean so the click registered next can recover which comment was
        // tapped.
        holder.getView(R.id.tutu_forum_comment_item_thumb_up).setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_thumb_up);
        holder.getView(R.id.tutu_forum_comment_item_reply).setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_reply);
        ExpandableText replyComment = holder.getView(R.id.tutu_forum_comment_item_reply_content);
        // The quoted-reply view is hidden when there is no reply text, and its text is updated
        // only when shown.
        holder.setVisible(R.id.tutu_forum_comment_item_reply_content, !StringUtils.isEmpty(getReplyComment()));
        if (!StringUtils.isEmpty(getReplyComment())) {
            // A parent id of "-1" shows the deleted-comment string in place of whatever
            // reply_comment holds.
            if (StringUtils.isEqual(getReplyCommentId(), "-1")) {
                replyComment.setExpandableText(holder.getConvertView().getResources()
                        .getString(R.string.tutu_app_comment_delete));
            } else {
                replyComment.setTag(this);
                // The reply name is prefixed when present. For example, name "user1" with text
                // "ok" gives "user1: ok", and an empty name gives just "ok".
                replyComment.setExpandableText((StringUtils.isEmpty(getReplyName()) ? "" : getReplyName() + ": ") + getReplyComment());
            }
        }
        // This is the same view tagged above; it is styled, tagged again and given the count text.
        TextView thumbUp = holder.getView(R.id.tutu_forum_comment_item_thumb_up);
        StringUtils.styleTextView(thumbUp);
        thumbUp.setTag(this);
        thumbUp.setText(getSupportNumber());
        // Only an is_support of "y" marks the comment as liked, choosing the first color and the
        // selected icon. Any other value gives the second color and the default icon.
        int color = StringUtils.isEqual(getIsSupport(), "y") ? 0xFFFFC42F : 0xFFB0B7C2;
        thumbUp.setTextColor(color);
        AppUtils.setDrawableLeft(thumbUp, holder.getConvertView().getResources(),
                StringUtils.isEqual(getIsSupport(), "y") ? R.mipmap.home_activity_ic_agree_selected
                        : R.mipmap.home_activity_ic_agree_default);
        holder.setText(R.id.tutu_forum_comment_item_content, getComment());
        ImageView userIcon = holder.getView(R.id.tutu_forum_comment_item_user_icon);
        // With an avatar URL, the circle image is loaded inside the refresh callback; without one,
        // the header icon is set directly.
        if (StringUtils.isEmpty(getUserIcon()) == false) {
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadCircleUrl(userIcon, getUserIcon(), R.drawable.tutu_comment_header_icon);
            });
        } else {
            userIcon.setImageResource(R.drawable.tutu_comment_header_icon);
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven strings, then spread as 1 or 0; the Parcel constructor must read them back
     * in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.userIcon);
        dest.writeString(this.comment);
        dest.writeString(this.dateLine);
        dest.writeString(this.replyName);
        dest.writeString(this.replyComment);
        dest.writeString(this.supportNumber);
        dest.writeString(this.isSupport);
        dest.writeString(this.replyCommentId);
        dest.writeInt(this.spread ? 1 : 0);
    }

    /**
     * Reads in the write order; any field added to or moved in one method must be mirrored in the
     * other.
     */
    protected ForumCommentHelper(Parcel in) {
        this.commentId = in.readString();
        this.userName = in.readString();
        this.userId = in.readString();
        this.userIcon = in.readString();
        this.comment = in.readString();
        this.dateLine = in.readString();
        this.replyName = in.readString();
        this.replyComment = in.readString();
        this.supportNumber = in.readString();
        this.isSupport = in.readString();
        this.replyCommentId = in.readString();
        this.spread = in.readInt() == 1;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR, using the protected
     * constructor.
     */
    public static final Parcelable.Creator<ForumCommentHelper> CREATOR = new Parcelable.Creator<ForumCommentHelper>() {
        @Override
        public ForumCommentHelper createFromParcel(Parcel source) {
            return new ForumCommentHelper(source);
        }

        @Override
        public ForumCommentHelper[] newArray(int size) {
            return new ForumCommentHelper[size];
        }
    };
}
