/*
 * Sends a like request for a video id through a VideoLikeHandler without showing progress. The
 * callback comes from a static factory on the handler that is given the view.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.VideoLikeHandler;
import com.torbetra.app.view2.VideoLikeView2;

import common.android.mvp.core.presenter.BasePresenter;

public class VideoLikePresenter extends BasePresenter<VideoLikeView2> {

    private VideoLikeHandler model = new VideoLikeHandler();

    public VideoLikePresenter(VideoLikeView2 view) {
        super(view);
    }


    /**
     * 喜欢视频或者取消喜欢
     * @param videoid 视频id
     */
    public void like(String videoid){
        model.load(getContext(),VideoLikeHandler.createLikeCallback(getView()),videoid);
    }

}
