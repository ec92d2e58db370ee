/*
 * Declares nothing beyond a ContextHolder typed to FragmentListNetBean.
 */
package com.torbetra.app.view2;

import com.torbetra.app.uibean.FragmentListNetBean;

import lib.mvp.base.core.view.ContextHolder;

public interface FragmentListDataView extends ContextHolder<FragmentListNetBean> {}
