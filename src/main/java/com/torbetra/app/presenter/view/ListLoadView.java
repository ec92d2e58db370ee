/*
 * Fixes ContextHolder's type to ForumHomeData and adds one callback for a load error message.
 */
package com.torbetra.app.presenter.view;

import com.torbetra.app.forum.ForumHomeData;

import lib.mvp.base.core.view.ContextHolder;

public interface ListLoadView extends ContextHolder<ForumHomeData> {
    void showLoadListError(String field);
}
