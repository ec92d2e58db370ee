/*
 * A list row for an image attached to a thread being posted, holding its file path, position, md5
 * string and upload status. onBind shows a progress indicator only for status 0 and tags the
 * delete button with this item. It then draws a bitmap decoded from the file.
 */
package com.torbetra.app.uibean;

import com.welvelor.android.util.ImageTransforms;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class PostThreadImageBean implements ListItem{


    private int imagePosition;
    private String md5;
    private String filePath;
    //0-正在上传
    private int postStatus;

    public String getFilePath() {
        return filePath;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public String getMd5() {
        return md5;
    }

    public int getPostStatus() {
        return postStatus;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_post_thread_image_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Progress is visible only when the status is 0; any other value hides it.
        holder.setVisible(R.id.tutu_forum_post_thread_item_image_progress,getPostStatus() == 0);
        // The tag lets the delete click find the item it belongs to; the next line routes that
        // click through the holder.
        holder.getView(R.id.tutu_forum_post_thread_item_image_delete).setTag(this);
        holder.setViewClick(R.id.tutu_forum_post_thread_item_image_delete);

        // The hot-app icon dimension, in pixels, is used as both the width and the height passed
        // to decodeBitmap.
        int loadIconSize = (int) holder
                .getConvertView()
                .getResources()
                .getDimension(R.dimen.tutu_forum_hot_app_icon_size);
        // The file is decoded again on every bind of this row.
        holder.setImageBitmap(R.id.tutu_forum_post_thread_item_image, ImageTransforms.decodeBitmap(
                filePath, loadIconSize, loadIconSize));
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }
}
