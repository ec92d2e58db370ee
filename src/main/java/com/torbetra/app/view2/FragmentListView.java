/*
 * A ContextHolder for FragmentListNetBean with an added error callback. The list presenters call
 * showProgress, which it inherits from ContextHolder.
 */
package com.torbetra.app.view2;

import com.torbetra.app.uibean.FragmentListNetBean;

import lib.mvp.base.core.view.ContextHolder;

public interface FragmentListView extends ContextHolder<FragmentListNetBean> {

	void showLoadListError(String message);

}
