/*
 * Sends a like for a discovery video through TutuApiClient and passes the parsed VideoLikeBean, or
 * an error message, to a VideoLikeView2 through a callback that holds the view weakly.
 */
package com.torbetra.app.request2;

import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.video.VideoLikeBean;
import com.torbetra.app.view2.VideoLikeView2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class VideoLikeHandler extends JsonLoadTask<VideoLikeBean> {

    /**
     * Static, so a caller can build the callback without a handler instance. The static nested
     * callback holds no reference to a handler.
     */
    public static ResultCallback<VideoLikeBean> createLikeCallback(VideoLikeView2 view) {

        return new VideoLikeCallback(view);
    }

    /**
     * params[0] is passed to likeDiscoveryVideo as its only value. There is no length check, so an
     * empty params array throws ArrayIndexOutOfBoundsException instead of reaching onFail.
     */
    @Override
    public void load(CompositeDisposable args, ResultCallback callback, String... params) {

        TutuApiClient.getInstance().likeDiscoveryVideo(params[0], args, callback);
    }

    static class VideoLikeCallback extends ResultCallback<VideoLikeBean> {

        private WeakReference<VideoLikeView2> viewRef;

        public VideoLikeCallback(VideoLikeView2 like) {

            this.viewRef = new WeakReference<>(like);
        }

        /**
         * The bean fills itself from the whole reply through formatJson. A null reply yields null,
         * which onResult treats as failure.
         */
        @Override
        public VideoLikeBean parse(JSONObject object) {

            if (object != null) {

                VideoLikeBean bean = new VideoLikeBean();

                bean.formatJson(object);

                return bean;
            }

            return null;
        }

        @Override
        protected void onResult(int code, VideoLikeBean result, String msg, int msgRes) {

            VideoLikeView2 like = viewRef.get();

            if (like != null) {

                // Any code other than 1 or a null bean is a failure. A msgRes other than -1 is
                // turned into text through the view's context, and otherwise msg is shown.
                if (code != 1 || result == null) {

                    if (msgRes != -1) {

                        like.showLikeVideoError(like.getContext().getString(msgRes));
                    } else {

                        like.showLikeVideoError(msg);
                    }
                } else {

                    like.bindLikeViewResult(result);
                }
            }
        }
    }
}
