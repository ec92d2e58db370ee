/*
 * Comment row that adds a numeric score and a rating bar to the fields CommentHelper binds.
 */
package com.torbetra.app.common.bean;

import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class AppCommentHelper extends CommentHelper {
    @Override
    public void onBind(ViewHolder holder) {
        super.onBind(holder);
        TextView mTextView = holder.getView(R.id.tutu_comment_item_score);
        StringUtils.styleTextView(mTextView);
        mTextView.setText(getScore());
        // The score string drives the rating bar: "4.5" gives 4.5, while a null or unparsable
        // score such as "" throws and sets the bar to 0.
        try {
            holder.setRating(R.id.tutu_comment_item_ratingBar, Float.parseFloat(getScore()));
        } catch (Exception e) {
            holder.setRating(R.id.tutu_comment_item_ratingBar, 0.0f);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_comment_item_layout;
    }
}
