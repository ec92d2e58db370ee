/*
 * Plays one app's preview video full screen from a VideoHelper passed in the launching Intent.
 * initView reads that extra, sets the orientation and binds the views, then setVideoViewData wires
 * the player listeners, applies the token header and options, and tries to start. Every start
 * request goes through startCheckNetVideoPlay, which plays only on Wi-Fi. On other networks it
 * shows the error panel and tags its button so a later click means "continue anyway". The
 * leavePlay flag links onStop to onResume, and EventBus network events pause playback when the
 * connection leaves Wi-Fi.
 */
package com.torbetra.market.activity;

import app.event.bus.bean.NetworkChangeEvent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.view.video.AppDetailMediaController;
import com.torbetra.app.view.video.OnPlayerSeekStartListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuAppDetailVideoActivity extends BaseActivity implements View.OnClickListener {

    private PLVideoTextureView  videoTextureView;
    private ImageView           videoCoverView;
    private View                videoPlayerButton;
    private View                videoErrorLayout;
    private TextView            videoErrorInfoView;
    private TextView            videoErrorButton;
    private ProgressBar         videoLoadProgress;
    private AppDetailMediaController videoMediaController;
    private VideoHelper         videoHelper;
    private TextView            appNameView;
    private static final String EXTRA_VIDEO_INFO = "extra_video_bean";
    /**
     * Set only when onStop pauses a video that was really playing, and cleared once onResume
     * restarts it, so a video the user paused or that had finished stays stopped on return.
     */
    private boolean             leavePlay = false;//判断用户是否离开页面


    /**
     * Needs videoHelper to be set already, since the start position comes from getCurrentDuration;
     * the long is cast to int, so a value above Integer.MAX_VALUE would wrap.
     */
    private AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("accurate-seek", 1);
        options.setInteger("start-position", (int)videoHelper.getCurrentDuration());
        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);
        options.setInteger("log-level", 5);
        return options;
    }

    /**
     * Returns false when there is no Intent or no parcelable under EXTRA_VIDEO_INFO, and initView
     * then finishes the activity. On true, videoHelper is non-null for every later method.
     */
    private boolean getIntentExtra() {
        if (null != getIntent()) {
            videoHelper = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
            if (null != videoHelper) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_detail_video_horizontal_play_layout;
    }

    /**
     * Runs from onStop and pauses only when isPlaying is true, so leavePlay stays false for a
     * video that was already paused or done.
     */
    private void leavePlayVideo() {
        if (null != videoTextureView && videoTextureView.isPlaying()) {
            leavePlay = true;
            videoTextureView.pause();
        }
    }

    /**
     * Sets the source again with a request header carrying the token saved in SystemShared, and
     * resets rotation, mirror and aspect ratio. It runs before the first start, on completion and
     * on stop, so the next start has a source to play.
     */
    private void resetConfig() {
        Map<String, String> headers = new HashMap<>();
        headers.put("abc", SystemShared.getValue(videoTextureView.getContext(), "token", ""));
        videoTextureView.setVideoPath(videoHelper.getVideoPath(), headers);
        videoTextureView.setRotation(0f);
        videoTextureView.setMirror(false);
        videoTextureView.setDisplayAspectRatio(2);
    }

    /**
     * Passes false so no loading spinner is forced on return. Off Wi-Fi the network warning panel
     * appears instead of playback, and leavePlay is still cleared because the view was not
     * playing.
     */
    private void resumePlayVideo() {
        if (leavePlay) {
            if (null != videoTextureView && !videoTextureView.isPlaying()) {
                startCheckNetVideoPlay(false);
                leavePlay = false;
            }
        }
    }

    /**
     * Shows the panel, then fills its text; callers that want "continue" behaviour set the button
     * tag themselves.
     */
    private void setVideoPlayError(String errorInfo, String errorButtonStr) {
        setVideoPlayErrorStatus(true);
        videoErrorInfoView.setText(errorInfo);
        videoErrorButton.setText(errorButtonStr);
    }

    private void setVideoPlayErrorStatus(boolean isError) {
        if (null != videoErrorLayout) {
            videoErrorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Listeners and the controller are attached before resetConfig gives the path and before
     * setAVOptions. That way the first start from startCheckNetVideoPlay(true) uses the stored
     * start position and the token header.
     */
    private void setVideoViewData() {
        videoLoadProgress.setVisibility(View.GONE);
        videoTextureView.setBufferingIndicator(videoLoadProgress);
        videoTextureView.setMediaController(videoMediaController);
        videoTextureView.setDisplayAspectRatio(2);
        videoTextureView.setLooping(false);
        // On the first frame the cover, play button, controller and spinner are all hidden. The
        // two buffering codes only toggle the controller's loading state.
        videoTextureView.setOnInfoListener((what, extra) -> {
            if (what == 3) {//首帧渲染
                videoCoverView.setVisibility(View.GONE);
                videoPlayerButton.setVisibility(View.GONE);
                videoMediaController.hide();
                videoLoadProgress.setVisibility(View.GONE);
            } else if (what == 701) {//开始缓冲
                videoMediaController.setLoadingStatus(true);
            } else if (what == 702) {//缓冲结束
                videoMediaController.setLoadingStatus(false);
            }
        });
        //播放错误视图需要显示按钮状态
        videoTextureView.setOnErrorListener(errorCode -> {
            errorPausePlay();
            setVideoPlayError(getString(R.string.tutu_app_video_load_failed), getString(R.string.tutu_app_video_click_retry));
            return false;
        });
        //播放完毕
        videoTextureView.setOnCompletionListener(this::videoPlayCompletion);
        //快进快退
        videoMediaController.setOnPlayerSeekStartListener(new OnPlayerSeekStartListener() {
            @Override
            public void onSeekStart(long playerCurrentPosition) {
                // The spinner is also the player's buffering indicator set above, and the
                // controller's loading state is cleared by the buffering-end info code.
                videoLoadProgress.setVisibility(View.VISIBLE);
                videoMediaController.setLoadingStatus(true);
            }
        });
        videoPlayerButton.setOnClickListener(this);
        videoErrorButton.setOnClickListener(this);
        videoErrorLayout.setVisibility(View.GONE);
        appNameView.setText(videoHelper.getAppName());

        // The cover loads only when a path exists, and only inside the TokenChecker.refreshToken
        // callback.
        if (!StringUtils.isEmpty(videoHelper.getVideoCoverPath())){
            TokenChecker.refreshToken(this, () -> {
                ImageLoader.getInstance().loadUrlWithPlaceholder(videoCoverView,
                        videoHelper.getVideoCoverPath(), 0);
            });
        }
        resetConfig();
        videoTextureView.setAVOptions(createAVOptions());
        startCheckNetVideoPlay(true);
    }

    /**
     * Has three outcomes. With no network it shows only a toast and no panel. With a network but
     * no Wi-Fi it shows the panel with "continue" and a non-null tag on its button. On Wi-Fi it
     * starts, showing the spinner only when isAutoPlay is true (for example, the cover button
     * passes true and the retry button passes false).
     */
    private void startCheckNetVideoPlay(boolean isAutoPlay) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (NetworkUtils.isWifiConnected(this.getApplicationContext())) {
                if (isAutoPlay) {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                }
                startVideoPlay();
            } else {
                videoErrorButton.setTag(new Object());
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content),
                        getString(R.string.nav_continue));
            }
        } else {
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    /**
     * Puts the VideoHelper as a parcelable under EXTRA_VIDEO_INFO, the key getIntentExtra reads
     * back.
     */
    public static void startTutuVideoActivity(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuAppDetailVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, videoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    /**
     * 重头播放
     */
    public void startVideoPlay() {
        // Hides any error panel before starting, so a retry or "continue" clears it.
        setVideoPlayErrorStatus(false);
        videoTextureView.start();
        videoMediaController.setLoadingStatus(false);
        videoPlayerButton.setVisibility(View.GONE);
    }

    public void errorPausePlay() {
        if (null == videoTextureView && videoTextureView.isPlaying()) {
            return;
        }
        videoTextureView.pause();
        videoLoadProgress.setVisibility(View.GONE);
    }

    /**
     * 清除数据停止播放，并且等待下次重新播放
     */
    public void stopVideoPlay() {
        // Sets the path again before stopping and shows the cover and play button, so tapping that
        // button starts a fresh run through startCheckNetVideoPlay(true).
        resetConfig();
        videoTextureView.pause();
        videoTextureView.stopPlayback();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        videoCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * 视频播放结束
     */
    public void videoPlayCompletion() {
        // Restores the same cover and play button state as stopVideoPlay but without stopPlayback.
        // The source is set again so the play button can start over.
        resetConfig();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        videoCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (!getIntentExtra()) {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        // The value "0" selects landscape, and any other value selects portrait.
        if (StringUtils.isEquals(videoHelper.getOrientation(), "0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        findViewById(R.id.tutu_media_controller_widget_back).setOnClickListener(this);
        videoTextureView = findViewById(R.id.tutu_app_find_item_video_texture_view);
        videoMediaController = findViewById(R.id.tutu_media_controller);
        videoMediaController.setMute(videoHelper.isMute());
        videoCoverView = findViewById(R.id.tutu_app_find_item_video_cover);
        videoLoadProgress = findViewById(R.id.tutu_app_find_item_video_loading_view);
        videoPlayerButton = findViewById(R.id.cover_stop_play);
        appNameView = findViewById(R.id.tutu_media_controller_widget_app_name);
        videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
        videoErrorInfoView = findViewById(R.id.tutu_app_detail_video_play_error_info);
        videoErrorButton = (Button) findViewById(R.id.tutu_app_detail_video_play_error_button);
        // Must come after every findViewById above, because it uses all of these views.
        setVideoViewData();
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Keeps the screen on and hides the status bar while the video is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_media_controller_widget_back) {
            finish();
        } else if (v.getId() == R.id.cover_stop_play) {
            startCheckNetVideoPlay(true);
        } else if (v.getId() == R.id.tutu_app_detail_video_play_error_button) {
            // A non-null tag means the panel is the mobile-network warning, so the tag is cleared
            // and playback starts without another Wi-Fi check. A null tag means a playback error,
            // so the network check runs again.
            if (null != v.getTag()) {
                v.setTag(null);
                startVideoPlay();
            } else {
                startCheckNetVideoPlay(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // videoTextureView stays null when initView finished early for a missing extra, and
        // stopVideoPlay would otherwise touch unbound views.
        if (null != videoTextureView) {
            stopVideoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        leavePlayVideo();
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetworkChangeEvent event) {
        // Acts only off Wi-Fi while playing: it pauses, shows the warning, and tags the button so
        // "continue" calls startVideoPlay directly. A switch back to Wi-Fi does nothing here.
        if (!event.isWifi()) {//移动网络，并且正在播放
            if (null != videoTextureView && videoTextureView.isPlaying()) {
                videoTextureView.pause();
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content),
                        getString(R.string.nav_continue));
                videoErrorButton.setTag(new Object());
            }
        }
    }
}
