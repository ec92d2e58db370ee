package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.common.bean.video.GoodButtonInfo;

public interface LikeVideoView {
    Context getContext();
    void showLikeVideoError(String field);
    void bindLikeViewResult(GoodButtonInfo info);
}
