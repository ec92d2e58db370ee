/*
 * Displays one user comment: name, star rating, text, time and a circular avatar. inflate is the
 * only caller of the private setup methods. It tags the view with the CommentBean, looks up the
 * children and copies the bean's fields in. There is no onFinishInflate hook, so a view built any
 * other way has nothing bound.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.data.bean.CommentBean;
import com.seldato.tutu.transform.CircleTransform;
import com.seldato.tutumarket.NetworkUtils;

public class CommentView extends RelativeLayout {

	private ImageView avatarView;
	private TextView nameView;
	private TextView contentView;
	private TextView timeView;
	private RatingBar ratingBar;

	public static CommentView inflate(LayoutInflater inflater, CommentBean commentBean) {
		CommentView commentView = (CommentView) inflater.inflate(R.layout.app_comment_item, null);
		commentView.setTag(commentBean);
		commentView.findViews();
		commentView.setData(commentBean);
		return commentView;
	}

	public CommentView(Context context) {
		super(context, null);
	}

	public CommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void findViews() {
		avatarView = findViewById(R.id.app_comment_user_icon);
		nameView = findViewById(R.id.app_comment_user_name);
		ratingBar = findViewById(R.id.app_comment_ratingbar);
		contentView = findViewById(R.id.app_comment_user_content);
		timeView = findViewById(R.id.app_comment_time);
	}

	public void setCommentPosition(int position) {
		// Alternates row backgrounds by parity: positions 0, 2 and 4 get the translucent grey, and
		// 1, 3 and 5 get the other color. A negative odd position gives -1 from %, so it also
		// takes the second color.
		if (position % 2 == 0) {
			setBackgroundColor(0x55f2f2f2);
		} else {
			setBackgroundColor(0xffffff);
		}
	}

	private void setData(CommentBean commentBean) {
		nameView.setText(commentBean.getUserName());
		// The rating arrives as a string and is parsed. Text that is not a number makes parseFloat
		// throw NumberFormatException, and null throws NullPointerException.
		ratingBar.setRating(Float.parseFloat(commentBean.getRating()));
		contentView.setText(commentBean.getContent());
		timeView.setText(commentBean.getTime());

		if (NetworkUtils.isNetworkAvailable(getContext())) {
			// The resize target is the intrinsic size of the avatar drawable currently shown, and
			// the circle transform runs on the loaded image. Offline, the default avatar is set
			// without any request.
			Picasso.with(getContext()).load(commentBean.getUserIcon()).placeholder(R.drawable.fg_center_user_icon_default).transform(new CircleTransform()).resize(avatarView.getDrawable().getIntrinsicWidth(), avatarView.getDrawable().getIntrinsicHeight()).into(avatarView);
		} else {
			avatarView.setImageResource(R.drawable.fg_center_user_icon_default);
		}
	}
}
