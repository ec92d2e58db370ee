/*
 * prepareView returns at once for a null view and otherwise only reads the view's context.
 */
package com.torbetra.app.ui.viewutil;

import android.view.View;

import java.util.WeakHashMap;

public class ViewTagHelper {
	private WeakHashMap<View,String> viewTags;
	
	
	public static void prepareView(View v, int[] tagIdAphabetically) {
		if (v == null) {
			return;
		}
		v.getContext();
	}
}
