package com.seldato.tutu.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales an image to a fixed width and height.
 */
public class ResizeTransform implements Transformation {

	private final int width;
	private final int height;

	public ResizeTransform(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Returns the source itself when it already has the size or the size is not positive. */
	@Override
	public Bitmap transform(Bitmap source) {
		if (width <= 0 || height <= 0 || (source.getWidth() == width && source.getHeight() == height)) {
			return source;
		}
		Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		return "resize(" + width + "x" + height + ")";
	}
}
