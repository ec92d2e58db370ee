package com.torbetra.app.presenter;

import com.torbetra.app.f.task.WallpaperModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class WallpaperPresenter extends BasePresenter<ListLoadView> {

    private WallpaperModel model;

    public WallpaperPresenter(ListLoadView iView) {
        super(iView);

        model = new WallpaperModel();
    }

    public void loadWallpaper(int tag) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        // This uses load with the request context instead of execute. The action is passed
        // directly, not in an array.
        model.load(getRequestContext(), model.createListener(getView()), action);
    }
}
