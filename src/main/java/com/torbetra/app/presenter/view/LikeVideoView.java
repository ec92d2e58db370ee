/*
 * Screen contract that receives a VideoLikeBean result or an error message and supplies its
 * Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.video.VideoLikeBean;

public interface LikeVideoView {
    Context getContext();
    void showLikeVideoError(String field);
    void bindLikeViewResult(VideoLikeBean info);
}
