/*
 * Models one forum post row in a recycler list. fillFromJson or fromJson copies string fields from
 * a post JSON object, and onBind writes them into the row's views on each bind. The digest and
 * displayOrder fields stay strings until binding, where they decide whether essential and stick
 * tags are put before the title. Images load through the shared ImageLoader. A default avatar is
 * used when the user icon is empty, and the post image area is hidden when there is no post icon.
 */
package com.torbetra.app.forum.post;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class ForumPostItem implements ListItem {

    /**
     * Every field holds a raw string, even counts and flags; none of them is parsed before onBind.
     */
    private String title;
    private String userName;
    private String userIcon;
    private String commentCount;
    private String tidIcon;
    private String createDate;
    private String tidContent;
    private String digest;
    private String displayOrder;
    private String userId;
    private String favouriteCount;
    private String imageSize;
    private String tid;
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setTidContent(String tidContent) {
        this.tidContent = tidContent;
    }

    public void setTidIcon(String tidIcon) {
        this.tidIcon = tidIcon;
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

    /**
     * May run on a recycled row, so each view it touches is reset: tags are cleared before being
     * added again, and both image branches set a drawable or a visibility explicitly.
     */
    @Override
    public void onBind(ViewHolder viewHolder) {

        viewHolder.setText(R.id.tutu_forum_post_item_user_name,getUserName());
        TextView createDateText = viewHolder.getView(R.id.tutu_forum_post_item_time);
        createDateText.setText(StringUtils.formatText(getCreateDate()));


        viewHolder.setText(R.id.tutu_forum_post_item_title,getTitle());
        TextView contentText = viewHolder.getView(R.id.tutu_forum_post_item_content);
        contentText.setText(StringUtils.formatText(getTidContent()));

        viewHolder.setText(R.id.tutu_forum_post_item_comment_count,getCommentCount());
        viewHolder.setText(R.id.tutu_forum_post_item_image_size,getImageSize());
        // The image count shows only when it is neither blank nor the literal "0". For example,
        // "3" shows it, while "" or "0" hides it.
        viewHolder.setVisible(R.id.tutu_forum_post_item_image_size,!StringUtils.isBlank(getImageSize())&&!StringUtils.isEqual(getImageSize(),"0"));


        LinearLayout layout = viewHolder.getView(R.id.tutu_forum_post_item_title_layout);
        // Removes every child of the title layout, so tags added by an earlier bind of this
        // recycled view do not pile up.
        layout.removeAllViews();

        int digest = 0;
        int displayOrder = 0;
        // A value that fails to parse stays 0. If digest fails, displayOrder is not read either;
        // digest "5" with displayOrder "x" still shows the essential tag.
        try {
            digest = Integer.parseInt(getDigest());
            displayOrder = Integer.parseInt(getDisplayOrder());
        }catch (Exception e){
        }

        if(digest > 0){
            layout.addView(createEssentialView(viewHolder.getConvertView().getContext()),0);
        }
        // Both tags are inserted at index 0, so the one added last comes first. With digest 1 and
        // displayOrder 1 the order becomes stick, then essential, then whatever else the layout
        // holds.
        if(displayOrder > 0){
            layout.addView(createStickView(viewHolder.getConvertView().getContext()),0);
        }

        ImageView postImage = viewHolder.getView(R.id.tutu_forum_post_item_image);

        ImageView icon = viewHolder.getView(R.id.tutu_forum_post_item_user_icon) ;
        // A non-empty URL is loaded as a circle, with the default avatar drawable passed along; an
        // empty or null URL sets the default avatar directly so an old image is not left in place.
        if(!StringUtils.isEmpty(getUserIcon())){
            ImageLoader.getInstance().loadCircleUrl(icon,getUserIcon(), R.drawable.tutu_user_center_icon_default);
        }else {
            icon.setImageResource(R.drawable.tutu_user_center_icon_default);
        }

        // The post image container is shown only when there is a post icon, and it is hidden
        // otherwise, so a recycled row does not keep an earlier post's image area.
        if(!StringUtils.isEmpty(getTidIcon())){
            viewHolder.setVisible(R.id.tutu_forum_post_item_image_layout,true);
            ImageLoader.getInstance().loadUrlWithPlaceholder(postImage,getTidIcon(),R.drawable.tutu_app_info_shot_item_background);
        }else {
            viewHolder.setVisible(R.id.tutu_forum_post_item_image_layout,false);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_item_layout;
    }

    public String getCategory() {
        return category;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCreateDate() {
        return createDate;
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

    public String getImageSize() {
        return imageSize;
    }

    public String getTidContent() {
        return tidContent;
    }

    public String getTidIcon() {
        return tidIcon;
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
    /**
     * Builds a new item and fills it from the given JSON object.
     */
    public static ForumPostItem fromJson(JSONObject jsonObject){
        ForumPostItem item = new ForumPostItem();
        item.fillFromJson(jsonObject);
        return item;
    }
    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null. The keys are snake_case except displayOrder. imageSize and category are not read here
     * and stay as they were, which is null on a fresh item.
     */
    public void fillFromJson( JSONObject jsonObject){
        setTid(jsonObject.optString("tid"));
        setUserId(jsonObject.optString("user_id"));
        setCommentCount(jsonObject.optString("comment_count"));
        setFavouriteCount(jsonObject.optString("favourite_count"));
        setTitle(jsonObject.optString("title"));
        setDigest(jsonObject.optString("digest"));
        setDisplayOrder(jsonObject.optString("displayOrder"));
        setCreateDate(jsonObject.optString("create_date"));
        setUserName(jsonObject.optString("user_name"));
        setUserIcon(jsonObject.optString("user_icon"));
        setTidIcon(jsonObject.optString("tid_icon"));
        setTidContent(jsonObject.optString("tid_content"));
    }


    protected TextView createStickView(Context context){
        return createTagView(context,true);
    }
    protected TextView createEssentialView(Context context){
        return createTagView(context,false);
    }

    /**
     * The stick flag chooses both the background and the text: true gives the stick tag and false
     * the essential tag. The view wraps its content, is centered vertically, and has a 10-pixel
     * end margin before the next child.
     */
    protected TextView createTagView(Context context,boolean stick){
        TextView textView = new TextView(context) ;
        textView.setBackgroundResource(stick?R.drawable.tutu_forum_post_stick_ic_background: R.drawable.tutu_forum_post_essential_ic_background);
        textView.setTextAppearance(context, R.style.ForumPostTitleTypeStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(10);
        textView.setLayoutParams(layoutParams);
        textView.setText(stick?R.string.forum_stick:R.string.forum_essential);
        return textView;
    }
}
