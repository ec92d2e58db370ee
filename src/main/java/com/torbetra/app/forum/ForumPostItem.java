/*
 * Forum post row for a list adapter. FormatJson and formatJson build a post from server JSON by
 * copying string fields. onBind writes the author, time, title, content, counts and tag labels
 * into the row's views, and sets the avatar and post image inside a TokenChecker.refreshToken
 * callback. Every value stays a String; digest and displayOrder become numbers only during
 * binding, to decide which tags to show.
 */
package com.torbetra.app.forum;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

public class ForumPostItem implements ListItem {

    private String tid; //帖子ID
    private String appId; //应用ID
    private String userId;
    private String title; //标题
    private String message; //内容
    private String digest; //精华，精华值大于 0
    private String displayOrder; //置顶，值大于 0
    private String dateLine; //时间
    private String commentCount; //评论数
    private String favouriteCount; // 点赞数
    private String imageCount; //图片数量
    private String postImage; //帖子图片
    private String author; //作者
    private String authorIcon; //作者图标

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        holder.setText(R.id.tutu_forum_post_item_user_name, getAuthor());
        TextView time = holder.getView(R.id.tutu_forum_post_item_time);
        // Time and content pass through StringUtils.format before display, while title and author
        // are set as they are.
        time.setText(StringUtils.format(getDateLine()));
        holder.setText(R.id.tutu_forum_post_item_title, getTitle());
        TextView content = holder.getView(R.id.tutu_forum_post_item_content);
        content.setText(StringUtils.format(getMessage()));
        // Counts are shown as the raw strings taken from the JSON.
        holder.setText(R.id.tutu_forum_post_item_comment_count, getCommentCount());
        holder.setText(R.id.tutu_forum_post_item_image_size, getImageCount());
        // The image-count badge hides when the count is blank or exactly "0"; formatJson never
        // sets imageCount, so it holds only what setImageCount stored.
        holder.setVisible(R.id.tutu_forum_post_item_image_size,
                !StringUtils.isBlank(getImageCount()) && !StringUtils.equals(getImageCount(),"0"));
        LinearLayout titleLayout = holder.getView(R.id.tutu_forum_post_item_title_layout);
        // Holders are reused across rows, so tags left by an earlier bind are removed before new
        // ones are added.
        titleLayout.removeAllViews();
        int isDigest = 0;
        int isTop = 0;
        // Digest is parsed first. If it fails, displayOrder is never parsed and isTop stays 0. If
        // displayOrder fails, isDigest keeps its value. For example, digest "1" with displayOrder
        // "" shows the essential tag.
        try {
            isDigest = Integer.parseInt(getDigest());
            isTop = Integer.parseInt(getDisplayOrder());
        }catch (Exception e){
        }
        if (isDigest > 0){
            // Both tags insert at index 0, so a post that is both essential and stuck shows the
            // stick tag first; for example, digest "2" with displayOrder "1" gives stick, then
            // essential.
            titleLayout.addView(createEssentialTagView(holder.getConvertView().getContext()),0);
        }
        if (isTop > 0){
            titleLayout.addView(createStickTagView(holder.getConvertView().getContext()),0);
        }
        // Looked up before the callback, and the lambda captures it.
        ImageView postImage = holder.getView(R.id.tutu_forum_post_item_image);
        // The avatar and post image are set only inside this callback, so they change when
        // refreshToken runs it.
        TokenChecker.refreshToken(holder.mContext, () -> {
            ImageView icon = holder.getView(R.id.tutu_forum_post_item_user_icon);
            if (!StringUtils.isEmpty(getAuthorIcon())){
                ImageLoader.getInstance().loadCircleUrl(icon, getAuthorIcon(), R.drawable.tutu_user_center_icon_default);
            }else {
                // An empty icon URL falls back to the default avatar, which also replaces any
                // image left from a reused holder.
                icon.setImageResource(R.drawable.tutu_user_center_icon_default);
            }
            if (!StringUtils.isEmpty(getPostImage())){
                // Visibility is set on both branches, so a reused row never keeps the image area
                // of a previous post.
                holder.setVisible(R.id.tutu_forum_post_item_image_layout,true);
                ImageLoader.getInstance().loadUrlWithPlaceholder(postImage, getPostImage(), R.drawable.tutu_app_info_shot_item_background);
            }else {
                holder.setVisible(R.id.tutu_forum_post_item_image_layout,false);
            }
        });
    }

    protected TextView createStickTagView(Context context){ // 创建置顶View
        return createPostTitleTagView(context, true);
    }

    protected TextView createEssentialTagView(Context context){ // 创建精华View
        return createPostTitleTagView(context, false);
    }

    /**
     * isStick picks both background and label: true gives the stick drawable and string, false
     * gives the essential ones. The tag is vertically centered in the title row with a 10 px end
     * margin.
     */
    protected TextView createPostTitleTagView(Context context, boolean isStick){
        TextView tag = new TextView(context);
        tag.setBackgroundResource(isStick ? R.drawable.tutu_forum_post_stick_ic_background: R.drawable.tutu_forum_post_essential_ic_background);
        tag.setTextAppearance(context, R.style.ForumPostTitleTypeStyle);
        LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tagLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tagLayoutParams.setMarginEnd(10);
        tag.setLayoutParams(tagLayoutParams);
        tag.setText(isStick ? R.string.forum_stick : R.string.forum_essential);
        return tag;
    }

    /**
     * Static factory that creates an empty item and fills it with formatJson.
     */
    public static ForumPostItem FormatJson(JSONObject jsonObject){
        ForumPostItem item = new ForumPostItem();
        item.formatJson(jsonObject);
        return item;
    }

    /**
     * optString returns an empty string for a missing key, so an absent digest or displayOrder
     * reaches onBind as "" and fails parsing, which shows no tag. appId and imageCount are not
     * read here.
     */
    public void formatJson(JSONObject jsonObject){
        setTid(jsonObject.optString("tid"));
        setUserId(jsonObject.optString("user_id"));
        setCommentCount(jsonObject.optString("comment_count"));
        setFavouriteCount(jsonObject.optString("favourite_count"));
        setTitle(jsonObject.optString("title"));
        setDigest(jsonObject.optString("digest"));
        setDisplayOrder(jsonObject.optString("displayOrder"));
        // Server keys differ from the field names: create_date fills dateLine, user_name fills
        // author, user_icon fills authorIcon, tid_icon fills postImage and tid_content fills
        // message.
        setDateLine(jsonObject.optString("create_date"));
        setAuthor(jsonObject.optString("user_name"));
        setAuthorIcon(jsonObject.optString("user_icon"));
        setPostImage(jsonObject.optString("tid_icon"));
        setMessage(jsonObject.optString("tid_content"));
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getDateLine() {
        return dateLine;
    }

    public String getDigest() {
        return digest;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public String getMessage() {
        return message;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDisplayOrder(String top) {
        this.displayOrder = top;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
