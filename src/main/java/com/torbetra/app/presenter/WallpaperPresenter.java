/*
 * Loads a paged wallpaper list through a WallpaperListLoader, and the loader's list callback
 * reports to the FragmentListView.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.WallpaperListLoader;
import com.torbetra.app.view2.FragmentListView;
import common.android.mvp.core.presenter.BasePresenter;

public class WallpaperPresenter extends BasePresenter<FragmentListView> {

    private WallpaperListLoader model;

    public WallpaperPresenter(FragmentListView iView) {
        super(iView);

        model = new WallpaperListLoader();
    }

    public void loadWallpaper(int tag) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        // The request goes through getRequestContext and load with the action as a single
        // argument, not an array. Tags 0 and 1 give "0", others "1".
        model.load(getRequestContext(), model.newListCallback(getView()), action);
    }
}
