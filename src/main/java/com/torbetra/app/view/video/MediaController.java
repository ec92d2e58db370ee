/*
 * Shows an overlay over a video player with play/pause, two mute buttons, a seek bar and time
 * labels. One mute button stays visible while the rest is hidden, so sound can be toggled with the
 * overlay collapsed. The handler carries two messages. MSG_PROGRESS polls the player about once a
 * second while it plays, the overlay is showing and no drag is under way. MSG_HIDE calls hide()
 * after the timeout. show(timeout) reveals the controls, starts polling and re-arms the auto-hide;
 * hide() reverses this. Mute starts on and is applied to each attached player by casting it to
 * PLVideoTextureView, so the player must be of that type.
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

public class MediaController extends FrameLayout implements IMediaController {
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    /**
     * Auto-hide delay in ms used by clicks, key presses, drag end and show().
     */
    private static int defaultTimeout = 3000;

    private ImageButton playButton;
    /**
     * Mute button shown only while the full controls are hidden; muteButton takes its place while
     * they are shown.
     */
    private ImageView hideMuteButton;
    private ImageView muteButton;
    private PlayerSeekBar progressBar;
    private View seekBarLayout;
    private View backgroundView;
    private TextView endTimeView, currentTimeView;
    /**
     * While true, updateProgress leaves the bar alone and the progress loop stops rescheduling.
     */
    private boolean seeking;//正在拖动
    private long duration;
    /**
     * While true, showControls keeps the play button hidden and play/pause keys don't toggle
     * playback.
     */
    private boolean loading;
    /**
     * Set by show and cleared by hide; setLoadingStatus and the progress loop read it.
     */
    private boolean showing;
    private MediaPlayerControl mediaPlayer;
    private OnPlayerSeekStartListener seekStartListener;
    /**
     * Starts true, so each attached player begins silent.
     */
    private boolean mute = true;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    long pos;
                    // Without a player, or while paused, the loop ends until the next show().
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
                        // Aligns the next tick to a whole second: at position 4200 ms the delay is
                        // 1000 - 200 = 800 ms.
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000 - (pos % 1000));
                        // updatePlayButton also refreshes both mute icons on every tick.
                        updatePlayButton();
                    }
                    break;
            }
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayerSeekStartListener(OnPlayerSeekStartListener seekStartListener) {
        this.seekStartListener = seekStartListener;
    }

    private PlayerSeekBar.PlayerSeekBarListener seekListener = new PlayerSeekBar.PlayerSeekBarListener() {
        @Override
        public void onProgressChanged(PlayerSeekBar seekBar, long progress) {
            // Previews the target time during a drag, from the duration cached by the last poll.
            String time = formatTime(duration * progress / 1000);
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(PlayerSeekBar seekBar) {
            seeking = true;
            // One-hour timeout keeps the overlay up while dragging; the tick this starts sees
            // seeking and stops.
            show(3600000);
        }


        @Override
        public void onStopTrackingTouch(PlayerSeekBar seekBar) {
            seeking = false;
            if (mediaPlayer != null) {
                // Resumes playback if it was paused when the drag began.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // E.g. duration 90000 ms at bar value 400 gives 90000 * 400 / 1000 = 36000 ms.
                long seekPos = duration * progressBar.getCurrentProgress() / 1000;
                mediaPlayer.seekTo(seekPos);
                if (seekStartListener != null) {
                    // Listener receives the same target position passed to seekTo.
                    seekStartListener.onSeekStart(seekPos);
                }
            }
            show(defaultTimeout);
        }


    };

    private static String formatTime(long time) {
        // Truncates to whole seconds: 3725000 ms gives "01:02:05", and 59999 ms gives "00:59".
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
        playButton = findViewById(R.id.tutu_media_controller_stop_play);
        hideMuteButton = findViewById(R.id.tutu_media_controller_hide_mute);
        muteButton = findViewById(R.id.tutu_media_controller_mute);
        progressBar = findViewById(R.id.tutu_media_controller_progress_bar);
        progressBar.setPlayerSeekBarChangeListener(seekListener);
        // The bar is kept in thousandths of the duration.
        progressBar.setProgressMax(1000);
        endTimeView = findViewById(R.id.tutu_media_controller_controller_end_time);
        currentTimeView = findViewById(R.id.tutu_media_controller_current_time);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
                show(defaultTimeout);
            }
        });

        hideMuteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both mute buttons toggle the same flag, so they always show the same state.
                setMute(!mute);
                updateMuteButtons();
                show(defaultTimeout);
            }
        });

        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(!mute);
                updateMuteButtons();
                show(defaultTimeout);
            }
        });
    }

    /**
     * Leaves the controller visible and swaps in the small mute button, so sound can still be
     * toggled with the overlay hidden.
     */
    private void hideControls() {
        setVisibility(VISIBLE);
        backgroundView.setVisibility(GONE);
        hideMuteButton.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        seekBarLayout.setVisibility(GONE);
    }

    /**
     * Opposite of hideControls: the full controls appear and the small mute button goes, so only
     * one mute button is on screen at a time.
     */
    private void showControls() {
        setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        hideMuteButton.setVisibility(GONE);
        if (!loading)
            playButton.setVisibility(VISIBLE);
        seekBarLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns the player position in ms, or 0 with no player or during a drag; the cached duration
     * feeds the seek callbacks.
     */
    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A duration of 0 or less skips the bar update to avoid dividing by zero.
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

    /**
     * Has no null checks, so it relies on initViews having run.
     */
    private void updateMuteButtons() {
        hideMuteButton.setImageResource(mute ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
        muteButton.setImageResource(mute ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
    }

    private void updatePlayButton() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.mipmap.tutu_pause_video_ic);
        } else {
            playButton.setImageResource(R.mipmap.tutu_play_video_ic);
        }
        updateMuteButtons();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Repeat count 0 makes a held key act only once.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            // Toggles only on key down, but both down and up re-arm the overlay; the event is
            // consumed.
            if (!loading && event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
            }
            show(defaultTimeout);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // Stop pauses without moving the position.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayButton();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu collapse the overlay and are consumed.
            hide();
            return true;
        } else {
            // Other keys keep the overlay up and pass through to the normal dispatch.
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

    /**
     * Pauses only if playing, but refreshes the icons either way.
     */
    public void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        updatePlayButton();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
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

    /**
     * Starts only if not already playing, so repeated calls don't restart playback.
     */
    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        updatePlayButton();
    }

    /**
     * Updates the play button at once from the new state and the showing flag; showControls
     * rechecks loading later.
     */
    public void setLoadingStatus(boolean isLoading) {
        this.loading = isLoading;
        if (playButton != null)
            playButton.setVisibility(!isLoading && showing ? VISIBLE : GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Applies the current mute state to the newly attached player.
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

    public void setMute(boolean mute) {
        // Sets both stereo channels to 0 when muted and to full volume otherwise; icons are
        // refreshed after.
        this.mute = mute;
        if (mediaPlayer != null) {
            ((PLVideoTextureView) mediaPlayer).setVolume(mute ? 0.0f : 1.0f, !mute ? 1.0f : 0.0f);
        }
        updateMuteButtons();
    }

    public boolean isMuted() {
        return mute;
    }

    @Override
    public void show(int timeout) {
        // Set before the first tick, since the handler only reschedules while showing is true.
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
