/*
 * Loads a wallpaper list into a FragmentListView through a WallpaperListLoader, passing the
 * presenter's activity rather than its context.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.WallpaperListLoader;
import com.torbetra.app.view2.FragmentListView;

import common.android.mvp.core.presenter.BasePresenter;

public class FragmentSortPresenter extends BasePresenter<FragmentListView> {

    private WallpaperListLoader model = new WallpaperListLoader();

    public FragmentSortPresenter(FragmentListView view) {
        super(view);
    }

    /**
     * @param actionType loadmore 0,首次加载1:刷新2:上拉3:重试
     */
    public void loadSortedForum(int actionType) {
        if (actionType == 0) {
            getView().showProgress();
        }
        // actionType 0 or 1 yields start "0", and 2, 3 or any other value yields "1". No other
        // argument is sent with it.
        String start = "1";
        if (actionType == 0 || actionType == 1) {
            start = "0";
        }
        model.load(getActivity(),model.newListCallback(getView()),start);
    }

}
