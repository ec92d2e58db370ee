/*
 * Wraps one item view and gives chainable setters that find a child by id, cast it to the needed
 * widget type and apply a value. Child lookups go through findViewById, which caches results by id
 * so repeated binds skip the tree search. Click handling is offered both per child and through a
 * single shared delegate listener that any number of children can forward to.
 */
package com.torbetra.banner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder2 {
	public Context context;
	private View itemView;
	/**
	 * Lookup cache keyed by view id, filled lazily by findViewById and never cleared.
	 */
	private SparseArray<View> views;

	/**
	 * Target for setOnClickDelegate clicks; while null, those clicks do nothing.
	 */
	private View.OnClickListener clickListener;

	public ViewHolder2(Context context, View itemView) {
		this.context = context;
		this.itemView = itemView;
		views = new SparseArray<View>();
	}

	public static ViewHolder2 create(Context context, View itemView) {
		return new ViewHolder2(context, itemView);
	}

	public static ViewHolder2 inflate(Context context, ViewGroup parent, int resource) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with attachToRoot false, so the parent supplies layout params but the view is
		// not added to it.
		final View view = inflater.inflate(resource, parent, false);
		return new ViewHolder2(context, view);
	}

	/**
	 * Every setter returns this, so calls chain, as in holder.setText(id, text).setVisible(id,
	 * true).
	 */
	public ViewHolder2 setTextColor(int viewId,
			int textColor) {
		TextView view =  findViewById(viewId);
		view.setTextColor(textColor);
		return this;
	}

	public ViewHolder2 setTextColorRes(int viewId,
			int textColorRes) {
		TextView view =  findViewById(viewId);
		// Resolves the color resource through the holder's context before applying it.
		view.setTextColor(context.getResources().getColor(textColorRes));
		return this;
	}

	public ViewHolder2 setTypeface(Typeface typeface, int... viewIds) {
		for (int viewId : viewIds) {
			TextView view =  findViewById(viewId);
			view.setTypeface(typeface);
			// Adds subpixel text positioning to each view's existing paint flags without clearing
			// the others.
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	public ViewHolder2 setVisible(int viewId, boolean visible) {
		View view =  findViewById(viewId);
		// Hidden views use GONE rather than INVISIBLE, so they also give up their layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public View getItemView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// Checks the cache first and falls back to searching the item view; a miss is stored as
		// null and so searched again on the next call. The cast is unchecked, so a view of another
		// type fails with ClassCastException where the result is assigned.
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public ViewHolder2 linkify(int viewId) {
		TextView view = findViewById(viewId);
		Linkify.addLinks(view, Linkify.ALL);
		return this;
	}

	@SuppressLint("NewApi")
	public ViewHolder2 setAlpha(int viewId, float value) {
		// Older platforms lack View.setAlpha, so a zero-length AlphaAnimation that keeps its end
		// state gives the same look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findViewById(viewId).setAlpha(value);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the animation
										// ends
			findViewById(viewId).startAnimation(alpha);
		}
		return this;
	}

	public ViewHolder2 setBackgroundColor(int viewId, int color) {
		View view = findViewById(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	public ViewHolder2 setBackgroundResource(int viewId,
			int backgroundRes) {
		View view = findViewById(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public ViewHolder2 setChecked(int viewId, boolean checked) {
		// The target must implement Checkable, such as a CheckBox.
		Checkable view =findViewById(viewId);
		view.setChecked(checked);
		return this;
	}

	public ViewHolder2 setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = findViewById(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder2 setImageDrawable(int viewId, Drawable drawable) {
		ImageView view = findViewById(viewId);
		view.setImageDrawable(drawable);
		return this;
	}

	public ViewHolder2 setImageResource(int viewId, int imageResId) {
		ImageView view = findViewById(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public ViewHolder2 setMax(int viewId, int max) {
		ProgressBar view = findViewById(viewId);
		view.setMax(max);
		return this;
	}

	public ViewHolder2 setOnClickDelegate(int viewId) {
		View view = findViewById(viewId);
		// The delegate reads clickListener when the click happens, so setClickListener may be
		// called before or after this.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(clickListener!=null){
					clickListener.onClick(view);
				}	
			}
		});
		return this;
	}

	public ViewHolder2 setOnClickListener(int viewId,
			View.OnClickListener listener) {
		findViewById(viewId).setOnClickListener(listener);
		return this;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public ViewHolder2 setOnLongClickListener(int viewId,
			View.OnLongClickListener listener) {
		findViewById(viewId).setOnLongClickListener(listener);
		return this;
	}

	public ViewHolder2 setOnTouchListener(int viewId,
			View.OnTouchListener listener) {
		findViewById(viewId).setOnTouchListener(listener);
		return this;
	}

	public ViewHolder2 setProgress(int viewId, int progress) {
		ProgressBar view = findViewById(viewId);
		view.setProgress(progress);
		return this;
	}

	public ViewHolder2 setProgressAndMax(int viewId, int progress, int max) {
		ProgressBar view = findViewById(viewId);
		// Max is set before progress so a value above the old max is not clamped down.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	public ViewHolder2 setRating(int viewId, float rating) {
		RatingBar view = findViewById(viewId);
		view.setRating(rating);
		return this;
	}

	public ViewHolder2 setRatingAndMax(int viewId, float rating, int max) {
		RatingBar view = findViewById(viewId);
		// Same order as setProgressAndMax: max first, then rating.
		view.setMax(max);
		view.setRating(rating);
		return this;
	}

	public ViewHolder2 setTagWithKey(int viewId, int key, Object tag) {
		// Uses a keyed tag, leaving the view's plain tag untouched.
		findViewById(viewId).setTag(key, tag);
		return this;
	}

	public ViewHolder2 setTag(int viewId, Object tag) {
		findViewById(viewId).setTag(tag);
		return this;
	}

	public ViewHolder2 setText(int viewId, String value) {
		TextView view = findViewById(viewId);
		view.setText(value);
		return this;
	}

}
