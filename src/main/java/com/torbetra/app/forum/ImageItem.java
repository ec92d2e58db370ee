/*
 * A list row for one image. onBind shows a progress view while progress is 0 and tags the delete
 * button with this item. It then decodes the image at url to an icon-sized square and sets it on
 * the image view.
 */
package com.torbetra.app.forum;

import android.graphics.Bitmap;

import com.welvelor.android.util.ImageTransforms;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ImageItem implements ListItem {

	private String url;
	private String path;
	private int id;
	private int progress;

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.tutu_forum_post_thread_image_item_layout;
	}

	@Override
	public void onBind(ViewHolder holder) {
		// Progress 0 shows the progress view, and any other value hides it.
		holder.setVisible(R.id.tutu_forum_post_thread_item_image_progress, getProgress()==0);
		// The tag lets the click handler find which item's delete button was pressed.
		holder.getView(R.id.tutu_forum_post_thread_item_image_delete).setTag(this);
		holder.setViewClick(R.id.tutu_forum_post_thread_item_image_delete);
		
		// getDimension returns pixels as a float. The value is cast to int and passed as both the
		// width and the height of the decoded bitmap.
		int size = (int) holder.getConvertView().getResources()
				.getDimension(R.dimen.tutu_forum_hot_app_icon_size);
		Bitmap bitmap = ImageTransforms.decodeBitmap(url,size,size);
		holder.setImageBitmap(R.id.tutu_forum_post_thread_item_image, bitmap);
	}

	public String getUrl() {
		return url;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
