/*
 * A comment row, built on CommentItemView and inflated through create, that can switch between a
 * full row and a compact form.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AppCommentHelper;

public class AppCommentItemView extends CommentItemView {

	public AppCommentItemView(Context context) {
		this(context, null);
	}

	public AppCommentItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static AppCommentItemView create(Context context) {

		return (AppCommentItemView) LayoutInflater.from(context).inflate(R.layout.tutu_app_comment_item_layout, null);
	}

	public void setComment(AppCommentHelper comment) {
		super.setComment(comment);
	}

	/**
	 * When isMore is true, the "more" view is shown and the reply button and bottom divider are
	 * hidden. When it is false, the reply button and divider are shown and "more" is hidden. The
	 * views are looked up by id on each call.
	 */
	public void setMoreActionVisibility(boolean isMore) {
		findViewById(R.id.tutu_comment_item_reply).setVisibility(isMore ? View.GONE : View.VISIBLE);
		findViewById(R.id.tutu_comment_item_more).setVisibility(isMore ? View.VISIBLE : View.GONE);
		findViewById(R.id.tutu_comment_bottom_line).setVisibility(isMore ? View.GONE : View.VISIBLE);
	}

}
