/*
 * Shows an overlay over a video player with play/pause, a mute toggle, a seek bar and time labels,
 * and hides it again after a delay. The handler drives two messages. MSG_PROGRESS polls the player
 * about once a second while it plays, the overlay is showing and no drag is under way. MSG_HIDE
 * calls hide() when the timeout runs out. show(timeout) reveals the controls, starts polling and
 * re-arms the auto-hide; hide() clears showing, stops polling and hides the child controls. Mute
 * starts on and is applied when a player is attached, by casting it to PLVideoTextureView, so the
 * player passed in must be of that type.
 */
package com.torbetra.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.view.PlayerSeekBar;

import java.util.Locale;

public class AppDetailMediaController extends FrameLayout implements IMediaController {
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    /**
     * Auto-hide delay in ms used by clicks, key presses and the end of a drag.
     */
    private static int defaultTimeout = 3000;
    private boolean seeking;//正在拖动
    private long duration;
    /**
     * While true, showControls leaves the play button hidden and the play/pause keys don't toggle
     * playback.
     */
    private boolean loading;
    /**
     * Set by show and cleared by hide; the progress loop only reschedules while it is true.
     */
    private boolean showing;
    /**
     * Starts true, so a newly attached player begins silent.
     */
    private boolean mute = true;

    private ImageButton playButton;
    private ImageView muteButton;
    private PlayerSeekBar progressBar;
    private View seekBarLayout;
    private View backgroundView;
    private TextView endTimeView, currentTimeView;
    private MediaPlayerControl mediaPlayer;
    /**
     * Told when the user lets go of the seek bar.
     */
    private OnPlayerSeekStartListener seekStartListener;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    long pos;
                    // Without a player, or when playback is paused, the loop ends and waits for
                    // the next show().
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        pos = updateProgress();
                        if (updateProgress() == -1) {
                            return;
                        }
                    } else {
                        return;
                    }
                    if (!seeking && showing) {
                        // Next tick lands on the next whole second, e.g. 650 ms later at position
                        // 2350.
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000 - (pos % 1000));
                        updatePlayButton();
                    }
                    break;
            }
        }
    };

    public AppDetailMediaController(Context context) {
        this(context, null);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayerSeekStartListener(OnPlayerSeekStartListener seekStartListener) {
        this.seekStartListener = seekStartListener;
    }

    private PlayerSeekBar.PlayerSeekBarListener seekListener = new PlayerSeekBar.PlayerSeekBarListener() {
        @Override
        public void onProgressChanged(PlayerSeekBar seekBar, long progress) {
            // Shows the time under the finger as the bar is dragged, from the cached duration.
            String time = formatTime(duration * progress / 1000);
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(PlayerSeekBar seekBar) {
            seeking = true;
            // A one-hour timeout keeps the overlay up during the drag; the progress tick this
            // starts stops at once because seeking is set.
            show(3600000);
        }


        @Override
        public void onStopTrackingTouch(PlayerSeekBar seekBar) {
            seeking = false;
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // E.g. duration 90000 ms at bar value 400 gives 36000 ms.
                long seekPos = duration * progressBar.getCurrentProgress() / 1000;
                mediaPlayer.seekTo(seekPos);
                if (seekStartListener != null) {
                    // The listener receives 0 as its argument, not seekPos.
                    seekStartListener.onSeekStart(0L);
                }
            }
            // Re-arms the normal auto-hide once the drag ends.
            show(defaultTimeout);
        }


    };

    private static String formatTime(long time) {
        // Truncates to whole seconds; "HH:MM:SS" from one hour up, otherwise "MM:SS".
        int seconds = (int) (time / 1000);

        int SECOND = seconds % 60;
        int MINUTE = (seconds / 60) % 60;
        int HOUR = seconds / 3600;
        if (HOUR > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", HOUR, MINUTE, SECOND).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", MINUTE, SECOND).toString();
        }
    }

    private void initViews() {
        backgroundView = findViewById(R.id.tutu_media_controller_shape_background_view);
        seekBarLayout = findViewById(R.id.tutu_media_controller_seek_bar_layout);
        muteButton = findViewById(R.id.tutu_media_controller_mute);
        playButton = findViewById(R.id.tutu_media_controller_stop_play);
        progressBar = findViewById(R.id.tutu_media_controller_progress_bar);
        progressBar.setPlayerSeekBarChangeListener(seekListener);
        // The bar works in thousandths of the duration.
        progressBar.setProgressMax(1000);
        endTimeView = findViewById(R.id.tutu_media_controller_controller_end_time);
        currentTimeView = findViewById(R.id.tutu_media_controller_current_time);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
                // Each click keeps the overlay up for another default timeout.
                show(defaultTimeout);
            }
        });

        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mute on the player and its icon, then re-arms the auto-hide.
                setMute(!mute);
                updateMuteButton();
                show(defaultTimeout);
            }
        });
    }

    /**
     * The controller itself stays visible and only its children go, including the mute button;
     * show() only has to bring the children back.
     */
    private void hideControls() {
        setVisibility(VISIBLE);
        backgroundView.setVisibility(GONE);
        muteButton.setVisibility(GONE);
        playButton.setVisibility(GONE);
        seekBarLayout.setVisibility(GONE);
    }

    private void showControls() {
        setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        muteButton.setVisibility(VISIBLE);
        // A loading video keeps the play button hidden even with the overlay shown.
        if (!loading)
            playButton.setVisibility(VISIBLE);
        seekBarLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns the player position in ms, or 0 with no player or during a drag, and caches the
     * duration for the seek callbacks.
     */
    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // Duration of 0 or less skips the bar update to avoid dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setCurrentProgress(pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // 最多100，所以乘以10，
            progressBar.setCurrentSecondProgress(percent * 10);
        }

        this.duration = duration;

        if (endTimeView != null) {
            String data = formatTime(duration);
            endTimeView.setText(data);
        }
        if (currentTimeView != null) {
            String data = formatTime(position);
            currentTimeView.setText(data);
        }
        return position;
    }

    private void updateMuteButton() {
        // Null check covers calls made before onFinishInflate has bound the views, such as
        // setMediaPlayer applying mute.
        if (muteButton != null) {
            muteButton.setImageResource(mute ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
        }
    }

    private void updatePlayButton() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.mipmap.tutu_pause_video_ic);
        } else {
            playButton.setImageResource(R.mipmap.tutu_play_video_ic);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // A repeat count of 0 means holding the key acts once.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            // Toggles only on key down, while both down and up keep the overlay up; the event is
            // consumed either way.
            if (!loading && event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
            }
            show(defaultTimeout);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // Stop only pauses; position is kept.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayButton();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu close the overlay and are consumed, so they don't reach other
            // handlers.
            hide();
            return true;
        } else {
            // Any other key keeps the overlay up and is passed on normally.
            show(defaultTimeout);
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void hide() {
        showing = false;
        handler.removeMessages(MSG_PROGRESS);
        hideControls();
    }

    public void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        updatePlayButton();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setLoadingStatus(boolean isLoading) {
        // Records the loading state for showControls and the key handling, and updates the play
        // button at once.
        this.loading = isLoading;
        if (playButton != null)
            playButton.setVisibility(!isLoading && isShowing() ? VISIBLE : GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Applies the current mute state to the new player, so it starts silent by default.
        setMute(mute);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * @see #show(int)
     */
    @Override
    public void show() {
        show(defaultTimeout);
    }

    /**
     * Stores the flag and updates the icon before touching the player, so the icon changes even
     * with no player attached.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        updateMuteButton();
        // Sets both stereo channels to 0 when muted and to full volume otherwise.
        if (mediaPlayer != null) {
            ((PLVideoTextureView) mediaPlayer).setVolume(mute ? 0.0f : 1.0f, !mute ? 1.0f : 0.0f);
        }
    }

    @Override
    public void show(int timeout) {
        // Marks the overlay shown before the first tick, because the handler only reschedules
        // while showing is true.
        showing = true;
        showControls();
        handler.sendEmptyMessage(MSG_PROGRESS);
        // A timeout of 0 schedules no new auto-hide, but one already queued stays pending.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

}
