/*
 * Holds one user comment with an optional reply and like data, fills it from JSON, binds it into a
 * comment row and can travel through a Parcel. formatJson sets the fields, and onBind reads them
 * back to set the texts, the like colour and icon, the reply block and the avatar. The reply and
 * thumb-up views are tagged with this object and registered for clicks, so a handler can tell
 * which comment was touched. writeToParcel and the Parcel constructor carry the fields across in a
 * fixed order.
 */
package com.torbetra.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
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

/**
 * @define : 评论
 */
public class CommentHelper implements ListItem, Parcelable {

    private String commentId;
    private String userId;
    private String userName;
    private String submitTime;
    private String score;
    private String versionName;
    /**
     * formatJson never sets versionCode; it keeps the default 0 unless setVersionCode or a parcel
     * supplies a value.
     */
    private int versionCode;
    private String comment;
    private String userIconUrl;

    private String replyName;
    private String replyComment;
    private String replyCommentId;

    private String supportNumber;
    private String opposeNumber;
    // 支持状态, "y" 表示已支持
    private String support;

    /**
     * onBind does not read this flag; it is kept through setSpread and the parcel.
     */
    private boolean isSpread;

    public CommentHelper() {
    }

    public void formatJson(JSONObject json) {
        // A null object leaves the comment unchanged. Each JSON key feeds one setter, and missing
        // keys give empty strings, so after parsing the getters return empty text rather than
        // null.
        if (null == json) {
            return;
        }
        this.setCommentId(json.optString("id"));
        this.setUserId(json.optString("userId"));
        this.setUserName(json.optString("userName"));
        this.setUserIconUrl(json.optString("userIcon"));
        this.setComment(json.optString("commentContent"));
        this.setSubmitTime(json.optString("date"));
        this.setScore(json.optString("grade"));
        this.setVersionName(json.optString("version"));
        this.setReplyCommentId(json.optString("parent_id"));
        this.setReplyName(json.optString("replyName"));
        this.setSupportNumber(json.optString("supportTimes"));
        this.setOpposeNumber(json.optString("opposeTimes"));
        this.setSupport(json.optString("is_support"));
        this.setReplyComment(json.optString("reply_comment"));
        // This check comes after setVersionName, so when is_uptodate is "y" the fixed label "Top
        // version" replaces the value read from "version". Swapping the two steps would let the
        // raw version overwrite the label.
        if (StringUtils.isEqual(json.optString("is_uptodate"), "y")) {
            this.setVersionName("Top version");
        }
    }

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getOpposeNumber() {
        return opposeNumber;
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

    public String getScore() {
        return score;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getSupport() {
        return support;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSpread() {
        return isSpread;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_comment_item_user_name, this.getUserName());
        TextView submitTimeText = holder.getView(R.id.tutu_comment_item_submit_time);
        StringUtils.applyTextStyle(submitTimeText);
        holder.setText(R.id.tutu_comment_item_submit_time, this.getSubmitTime());
        holder.getView(R.id.tutu_comment_item_reply).setTag(this);
        ExpandableText replyContent = holder.getView(R.id.tutu_comment_item_reply_content);
        // The reply block is shown only when replyComment has text; for example, an empty
        // reply_comment hides it and skips the branch below.
        replyContent.setVisibility(!StringUtils.isEmpty(getReplyComment()) ? View.VISIBLE : View.GONE);
        if (!StringUtils.isEmpty(getReplyComment())) {
            // A reply id of "-1" shows the tutu_app_comment_delete string instead of the reply
            // text. In that case the view is not tagged with this object.
            if (StringUtils.isEqual(getReplyCommentId(), "-1")) {
                replyContent.setExpandableText(holder.getConvertView().getResources().getString(R.string.tutu_app_comment_delete));
            } else {
                replyContent.setTag(this);
                // The reply name, when present, is put in front with ": ". For example, replyName
                // "user1" and replyComment "thanks" give "user1: thanks", while an empty name
                // gives just "thanks".
                replyContent.setExpandableText((StringUtils.isEmpty(getReplyName()) ? "" : getReplyName() + ": ") + getReplyComment());
            }
        }
        TextView supportNumberText = holder.getView(R.id.tutu_comment_item_thumb_up);
        StringUtils.applyTextStyle(supportNumberText);
        supportNumberText.setTag(this);
        supportNumberText.setText(this.getSupportNumber());
        // Only a support value of exactly "y" picks the highlighted ARGB colour 0xFFFFC42F and the
        // selected agree icon. Any other value, including an empty one, gives grey 0xFFB0B7C2 and
        // the default icon.
        supportNumberText.setTextColor(StringUtils.isEqual(getSupport(), "y") ? 0xFFFFC42F : 0xFFB0B7C2);
        int replyIcon = StringUtils.isEqual(getSupport(), "y") ? R.mipmap.home_activity_ic_agree_selected : R.mipmap.home_activity_ic_agree_default;
        AppUtils.setTextDrawable(supportNumberText, holder.getConvertView().getResources(), replyIcon);
        // Clicks are registered for the two views tagged above, so the handler can read this
        // comment from the view's tag.
        holder.setViewClick(R.id.tutu_comment_item_reply);
        holder.setViewClick(R.id.tutu_comment_item_thumb_up);
        holder.setText(R.id.tutu_comment_item_content, this.getComment());
        // With an avatar URL, a circular load runs inside the TokenChecker.refreshToken callback.
        // Without one, the default header icon is set directly, so a reused row view does not keep
        // an earlier comment's picture.
        if (!StringUtils.isEmpty(getUserIconUrl())) {
            ImageView imageView = holder.getView(R.id.tutu_comment_item_user_icon);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadCircleUrl(imageView, getUserIconUrl(), R.drawable.tutu_comment_header_icon);
            });
        } else {
            ImageView imageView = holder.getView(R.id.tutu_comment_item_user_icon);
            imageView.setImageResource(R.drawable.tutu_comment_header_icon);
        }

    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setOpposeNumber(String opposeNumber) {
        this.opposeNumber = opposeNumber;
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

    public void setScore(String score) {
        this.score = score;
    }

    public void setSpread(boolean spread) {
        isSpread = spread;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The strings and versionCode are read in the same sequence writeToParcel writes them. A field
     * that is added or moved has to change in both places, or later values land in the wrong
     * fields.
     */
    protected CommentHelper(Parcel in) {
        this.setCommentId(in.readString());
        this.setUserId(in.readString());
        this.setUserName(in.readString());
        this.setSubmitTime(in.readString());
        this.setScore(in.readString());
        this.setVersionName(in.readString());
        this.setVersionCode(in.readInt());
        this.setComment(in.readString());
        this.setUserIconUrl(in.readString());
        this.setReplyName(in.readString());
        this.setSupportNumber(in.readString());
        this.setOpposeNumber(in.readString());
        this.setSupport(in.readString());
        this.setReplyComment(in.readString());
        this.setReplyCommentId(in.readString());
        this.setSpread(in.readByte() == 1 ? true : false);
    }

    /**
     * Lets a Parcel rebuild a CommentHelper through the protected constructor. newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<CommentHelper> CREATOR = new Creator<CommentHelper>() {
        @Override
        public CommentHelper createFromParcel(Parcel in) {
            return new CommentHelper(in);
        }

        @Override
        public CommentHelper[] newArray(int size) {
            return new CommentHelper[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order has to match the read order in the Parcel constructor above.
        dest.writeString(this.getCommentId());
        dest.writeString(this.getUserId());
        dest.writeString(getUserName());
        dest.writeString(this.getSubmitTime());
        dest.writeString(this.getScore());
        dest.writeString(this.getVersionName());
        dest.writeInt(this.getVersionCode());
        dest.writeString(this.getComment());
        dest.writeString(this.getUserIconUrl());
        dest.writeString(this.getReplyName());
        dest.writeString(this.getSupportNumber());
        dest.writeString(this.getOpposeNumber());
        dest.writeString(this.getSupport());
        dest.writeString(this.getReplyComment());
        dest.writeString(this.getReplyCommentId());
        dest.writeInt(this.isSpread ? 1 : 0);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_comment_item_layout;
    }
}
