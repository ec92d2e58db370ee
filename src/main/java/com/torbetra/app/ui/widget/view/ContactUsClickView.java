/*
 * A contact entry made of an icon and a label. It is inflated through create, and bindItem fills
 * it from resource ids.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.seldato.droid.tutu.R;

public class ContactUsClickView extends LinearLayout {

	private ImageView iconView;
	private TextView  labelView;

	public ContactUsClickView(Context context) {
		this(context, null);
	}

	public ContactUsClickView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactUsClickView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Inflates against root so that the XML layout parameters are kept, but with attachToRoot set
	 * to false, so the caller must add the view itself.
	 */
	public static ContactUsClickView create(Context context, LinearLayout root) {

		return (ContactUsClickView) LayoutInflater.from(context).inflate(R.layout.tutu_item_contact_us, root, false);
	}

	/**
	 * The child views are found in onFinishInflate, so this works only on an instance made by
	 * inflation, such as one from create.
	 */
	public void bindItem(@DrawableRes int iconResource, @StringRes int labelTextResource) {
		iconView.setImageResource(iconResource);
		labelView.setText(labelTextResource);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		iconView = findViewById(R.id.iv_item_contact_us);
		labelView = findViewById(R.id.tv_item_contact_us);
	}
}
