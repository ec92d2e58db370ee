/*
 * A relative layout that shows one comment. It is created by inflating a layout resource, given a
 * click listener, and then bound with setComment. setComment wraps the view in a ViewHolder and
 * lets the comment object fill the child views and wire the reply click.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.CommentHelper;

public class CommentItemView extends RelativeLayout {
  protected MultiItemTypeAdapter.OnItemViewClickListener itemClickListener;

  public CommentItemView(Context context) {
    this(context, null);
  }

  public CommentItemView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public CommentItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  /**
   * The cast only succeeds if the root of the inflated layout is a CommentItemView. Because no
   * parent is passed, the root's layout attributes are not turned into layout params.
   */
  public static CommentItemView newInstance(Context context) {
    return (CommentItemView) LayoutInflater.from(context)
        .inflate(R.layout.tutu_comment_item_layout, null);
  }

  /**
   * Set the listener before calling this method. The listener is copied into the new ViewHolder
   * here, so a later setOnItemViewClickListener call does not reach a holder that already exists.
   */
  public void setComment(CommentHelper commentHelper) {
    // The comment is stored as the view's tag, so it can be read back from the view itself.
    setTag(commentHelper);
    ViewHolder viewHolder = new ViewHolder(getContext(), this);
    viewHolder.setOnViewClickListener(itemClickListener);
    viewHolder.setViewClick(R.id.tutu_comment_item_reply);
    commentHelper.onBind(viewHolder);
  }

  public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener onItemClickListener) {
    this.itemClickListener = onItemClickListener;
  }
}
