/*
 * Declares a fragment activity that returns 0 as its layout id and sets up no content.
 */
package com.seldato.tutumarket;

import com.seldato.android.activity.base.BaseFragmentActivity;

public class LoginActivity extends BaseFragmentActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initContent() {

	}
}
