/*
 * Blurs a bitmap with RenderScript's intrinsic blur at a fixed radius. It returns a new ARGB_8888
 * bitmap and recycles the input.
 */
package com.welvelor.android.imageloader.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurTransformation {

	RenderScript renderScript;

	public BlurTransformation(Context context) {
		renderScript = RenderScript.create(context);
	}

	public Bitmap blur(Bitmap source) {
		// A mutable ARGB_8888 copy matches the four-byte U8_4 element and serves as both input and
		// final output.
		Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);

		Allocation input = Allocation.createFromBitmap(renderScript, output, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
		Allocation outputAllocation = Allocation.createTyped(renderScript, input.getType());

		ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		scriptIntrinsicBlur.setInput(input);
		// 25 is the largest radius this intrinsic accepts.
		scriptIntrinsicBlur.setRadius(25f);
		scriptIntrinsicBlur.forEach(outputAllocation);
		outputAllocation.copyTo(output);
		input.destroy();
		outputAllocation.destroy();
		scriptIntrinsicBlur.destroy();
		// The source is recycled, so callers must not use the bitmap they passed in.
		source.recycle();

		return output;
	}

	/**
	 * Fixed key, since every blur here uses the same settings.
	 */
	public String getKey() {
		return "BlurTransformation" + "_" + "blur";
	}
}
