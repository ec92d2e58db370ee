/*
 * Callbacks for related specials: show progress, then bind a list of AppDetailSpecialHelper or
 * report an error. No hide-progress method is declared.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailSpecialHelper;

import java.util.List;

public interface AppRelateSpecialView {
    void showGetAppRelateSpecialProgress();
    void bindAppRelateSpecial(List<AppDetailSpecialHelper> list);
    void getAppRelateSpecialError(String msg);

    Context getContext();
}
