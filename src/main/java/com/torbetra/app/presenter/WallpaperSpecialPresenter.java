/*
 * Deprecated presenter that loads a wallpaper list of a given type into a FragmentListView through
 * a LegacyWallpaperListLoader, passing the activity.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.LegacyWallpaperListLoader;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

@Deprecated
public class WallpaperSpecialPresenter extends BasePresenter<FragmentListView> {

    private LegacyWallpaperListLoader model = new LegacyWallpaperListLoader();

    public WallpaperSpecialPresenter(FragmentListView view) {
        super(view);
        setTag("WallpaperSpecialPresenter");
    }

    /**
     * @param actionType loadmore 0,首次加载1:刷新2:上拉3:重试
     */
    public void loadWallpaperSpecial(String type,int actionType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        // start is "0" for actionType 0 or 1 and "1" otherwise, and it is sent before type.
        // Progress shows only for actionType 0.
        String start = "1";
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        model.load(getActivity(),model.newListCallback(getView()),start,type);
    }

}
