package com.welvelor.pulllist.widget;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * The usual pull check: a pull may start when the content is scrolled to its top.
 */
public class PtrHandlerUtils {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
