/*
 * Empty activity that only calls the base onCreate and sets no layout.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.os.Bundle;

public class TestDownload extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
