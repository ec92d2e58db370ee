/*
 * Turns a VideoBean into a list row with an inline video player. getItemLayoutId and onBind both
 * branch on isFullVideo, so the layout inflated and the bind path match. onBind fills the views
 * both layouts share, then bindFullVideoHolder or bindVideoHolder wires a PLVideoTextureView to
 * its buffering view, media controller and listeners. Playback completion in either path calls
 * stopCurVideoView, which returns the row to its cover image.
 */
package com.torbetra.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.app.view.video.AnchorMediaController;
import com.torbetra.app.view.video.MediaController;
import com.torbetra.app.view.video.VideoLikeView;

public class VideoHelper extends VideoBean implements ListItem, Parcelable {

    public static final String VIDEO_FILL_TYPE = "video_list";
    // 自动播放VideoPlayer信息
    private AnchorMediaController mediaController;

    // 普通视频播放
    private MediaController sMediaController;

    public VideoHelper(Activity activity) {
        super(activity);
    }


    /**
     * Full-video path: loads the cover after a token refresh with radius 0 when orientation is "1"
     * and 90 otherwise. It sets up the player with fresh AVOptions and the paved-parent ratio, and
     * stores the holder's controller in the mediaController field, which the info listener later
     * uses to toggle playback.
     */
    private void bindFullVideoHolder(final ViewHolder holder) {
        // 自动播放
        final PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        if (!StringUtils.isEmpty(getVideoCoverPath())) {
            ImageView videoCover = holder.getView(R.id.tutu_app_find_item_video_cover);

            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithRadius(videoCover, StringUtils.equals(getOrientation(), "1") ? 0.0F : 90.0F, getVideoCoverPath(), 0);
            });
        }

        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        videoView.setMediaController(mediaController = holder.getView(R.id.tutu_media_controller));
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // Info code 3 hides the cover and the stop-play overlay, uncovering the video
                // surface.
                if (what == 3) {
                    // 设置视图的封面图隐藏
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                } else if (what == 200) {
                    // Autoplay needs both the auto_play_wifi preference at 1 (1 is also passed as
                    // the default) and a connected Wi-Fi network; otherwise code 200 does nothing.
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1) {
                        if (NetworkUtils.isWifiConnected(holder.getConvertView().getContext())) {
                            mediaController.togglePlayPause();
                        }
                    }
                }
            }
        });

        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Wider-than-tall video, e.g. 1920x1080, is turned by 270 degrees; square or
                // portrait sizes keep the orientation they had.
                if (width > height) {
                    videoView.setDisplayOrientation(270);
                }
            }
        });

        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // The error code is not inspected: every error gets the same overlay, hidden
                // controller and retry toast.
                holder.setVisible(R.id.cover_stop_play, true);
                IMediaController controller = holder.getView(R.id.tutu_media_controller);
                controller.hide();
                ToastUtil.getInstance().show(holder.getConvertView().getContext(), R.string.click_retry);
                return false;
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                stopCurVideoView(holder);
            }
        });
        // The app-info area carries the app id as its tag and is registered for clicks through the
        // holder.
        holder.setTag(R.id.tutu_video_list_item_app_info_layout, getAppId());
        holder.setViewClick(R.id.tutu_video_list_item_app_info_layout);


    }

    /**
     * Inline path: the controller starts hidden and is hidden again on info code 3. Audio is
     * muted, and unlike the full path there is no size-change listener and no error toast.
     */
    private void bindVideoHolder(final ViewHolder holder) {

        // 设置不可见
        holder.setVisible(R.id.tutu_media_controller, false);
        // This local shadows any field name; sMediaController is set from the same view below.
        MediaController mediaController = holder.getView(R.id.tutu_media_controller);
        mediaController.hide();
        final PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        if (!StringUtils.isEmpty(getVideoCoverPath())) {
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithPlaceholder(holder.getView(R.id.tutu_app_find_item_video_cover), getVideoCoverPath(), 0);
            });
        }

        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        videoView.setMediaController(sMediaController = holder.getView(R.id.tutu_media_controller));
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (what == 3) {
                    // 设置视图的封面图隐藏
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                    MediaController mediaController = holder.getView(R.id.tutu_media_controller);
                    mediaController.hide();
                } else if (what == 200) {
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1) {
                        if (NetworkUtils.isWifiConnected(holder.getConvertView().getContext())) {
                            sMediaController.togglePlayPause();
                        }
                    }
                }
            }
        });

        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                holder.setVisible(R.id.cover_stop_play, true);
                MediaController controller = holder.getView(R.id.tutu_media_controller);
                controller.hide();
                return false;
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                stopCurVideoView(holder);
            }
        });

        // Mute is applied through the controller after all listeners are set, so every inline row
        // starts silent.
        mediaController.setMute(true);
        // The full-screen button carries this helper itself, giving its click handler the whole
        // video entry.
        holder.setTag(R.id.tutu_media_controller_full_screen, this);
        holder.setViewClick(R.id.tutu_media_controller_full_screen);
        holder.setTag(R.id.tutu_app_find_item_app_info, getAppId());
        holder.setViewClick(R.id.tutu_app_find_item_app_info);
    }

    /**
     * Builds a new options object on each call, so no two views share one; only the timeout has a
     * stated unit, and the other keys are passed to the player as given.
     */
    public static AVOptions createAVOptions() {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10000);
        options.setInteger("live-streaming", 0);

        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);

        options.setInteger("log-level", 0);

        return options;
    }

    /**
     * Puts the texture view back to rotation 0, no mirroring and the paved-parent ratio that the
     * bind methods use.
     */
    private void resetConfig(ViewHolder holder) {
        PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        videoView.setRotation(0);
        videoView.setMirror(false);
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    /**
     * Both layouts must contain every view id that onBind looks up before it branches.
     */
    @Override
    public int getItemLayoutId() {
        if (isFullVideo()) {
            return R.layout.tutu_video_list_item_layout;
        } else {
            return R.layout.tutu_app_info_video_layout;
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The row's plain tag is the video path, identifying which video a recycled holder
        // currently shows.
        holder.setTag(getVideoPath());
        DownloadButton downloadButton = holder.getView(R.id.tutu_app_find_item_video_get_app);
        // activity is inherited from the parent bean; the button also gets this helper as its tag
        // and is reset, so state from a previous row does not remain.
        downloadButton.setActivity(activity);
        downloadButton.setTag(this);
        downloadButton.reset();
        VideoLikeView likeView = holder.getView(R.id.tutu_media_controller_like_view);
        likeView.setLikeStatus(getGoodFlag() == 1);
        // Negative counts are clamped, e.g. -2 shows as "0".
        likeView.setLikeCount(String.valueOf(Math.max(0, getGoodCount())));
        holder.setText(R.id.tutu_app_find_item_video_title, getVideoName());
        holder.setText(R.id.tutu_app_find_item_video_desc, getVideoDesc());
        // The stop-play overlay carries the holder itself, so its click handler gets the row's
        // views.
        holder.setTag(R.id.cover_stop_play, holder);
        holder.setViewClick(R.id.cover_stop_play);
        holder.setTag(R.id.tutu_media_controller_like_view, this);
        holder.setViewClick(R.id.tutu_media_controller_like_view);

        if (isFullVideo()) {
            bindFullVideoHolder(holder);
        } else {
            bindVideoHolder(holder);
        }

        // 对ICON的处理
        holder.getConvertView().getResources().getDimensionPixelSize(R.dimen.tutu_video_list_icon_size);
        // When present, the icon loads after a token refresh with corner radius 15 and the default
        // list icon as placeholder.
        if (!StringUtils.isEmpty(getIconCover())) {
            ImageView icon = holder.getView(R.id.tutu_app_find_item_video_icon);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance().loadUrlWithRadiusAndSize(icon, 15, getIconCover(), R.mipmap.list_default_icon);
            });
        }

    }


    /**
     * Returns a row to its idle cover. It resets the view transform first, stops playback, hides
     * the controller and the loading view, then shows the cover and the stop-play overlay. Both
     * completion listeners call it.
     */
    public void stopCurVideoView(ViewHolder holder) {
        resetConfig(holder);
        PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        videoView.stopPlayback();
        IMediaController controller = holder.getView(R.id.tutu_media_controller);
        controller.hide();
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
        holder.setVisible(R.id.cover_stop_play, true);
    }


    /**
     * Adds nothing to VideoBean's parcel; the controller fields are not written, so an unparcelled
     * copy has none until it is bound again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected VideoHelper(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that a parcel is rebuilt as a VideoHelper rather than a plain VideoBean.
     */
    public static final Creator<VideoHelper> CREATOR = new Creator<VideoHelper>() {
        @Override
        public VideoHelper createFromParcel(Parcel source) {
            return new VideoHelper(source);
        }

        @Override
        public VideoHelper[] newArray(int size) {
            return new VideoHelper[size];
        }
    };

}
