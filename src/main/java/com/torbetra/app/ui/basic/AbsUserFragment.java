/*
 * Base fragment that forwards loading-dialog show and dismiss requests to its host activity, cast
 * to the app's activity type; both do nothing while no activity is attached.
 */
package com.torbetra.app.ui.basic;

import com.welvelor.android.fragment.base.BaseFragment;

public abstract class AbsUserFragment extends BaseFragment {
	protected synchronized void dismissLoadingDialog() {
		if (getTutuBasicActivity() != null)
			getTutuBasicActivity().dismissLoadingProgress();
	}
	
	
	public TutuAbsFragmentActivity getTutuBasicActivity() {
		return (TutuAbsFragmentActivity) getActivity();
	}
	
	protected synchronized void showLoadingDialog(int msgId, boolean cancel) {
		if (getTutuBasicActivity() != null)
			getTutuBasicActivity().showLoadingProgress(msgId, cancel);
	}
}
