package com.welvelor.pulllist.widget;

import android.view.View;

/**
 * What a screen tells its {@link PtrFrameLayout}: whether a pull may start now, and what to do
 * when a refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
