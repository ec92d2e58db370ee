/*
 * Target of VideoLikePresenter: binds a VideoLikeBean result or shows an error. It declares no
 * progress methods.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.common.bean.video.VideoLikeBean;

public interface VideoLikeView2 {
    void bindLikeViewResult(VideoLikeBean result);
    void showLikeVideoError(String msg);

    Context getContext();
}
