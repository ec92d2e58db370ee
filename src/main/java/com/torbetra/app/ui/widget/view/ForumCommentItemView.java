/*
 * Standalone view for one forum comment that reuses a list item's binding logic outside a list: it
 * wraps itself in a ViewHolder and lets the item fill in its child views.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class ForumCommentItemView extends RelativeLayout {

    private MultiItemTypeAdapter.OnItemViewClickListener itemClickListener;

    public ForumCommentItemView(Context context) {
        this(context, null);
    }

    public ForumCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumCommentItemView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ForumCommentItemView create(Context context) {
        // Inflated with no parent, so the root's XML layout params are dropped; the cast assumes
        // that the layout's root is this class.
        return (ForumCommentItemView) LayoutInflater.from(context)
                .inflate(R.layout.tutu_forum_comment_item_layout, null);
    }

    public void setComment(ListItem comment) {
        setTag(comment);
        ViewHolder holder = new ViewHolder(getContext(), this);
        // The listener is read here, so set it before calling setComment, or clicks on this
        // comment will not reach it.
        holder.setOnViewClickListener(itemClickListener);
        comment.onBind(holder);
    }

    public void setOnItemViewClickListener(MultiItemTypeAdapter.OnItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
