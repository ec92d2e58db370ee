/*
 * Screen contract that receives a list of AppDetailSpecialHelper entries or an error string, with
 * a progress call and a Context getter.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailSpecialHelper;

import java.util.List;

public interface AppRelateSpecialView {
    void bindAppRelateSpecial(List<AppDetailSpecialHelper> list);
    void getAppRelateSpecialError(String field);
    Context getContext();
    void showGetAppRelateSpecialProgress();
}
