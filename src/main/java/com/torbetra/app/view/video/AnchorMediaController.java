/*
 * Keeps a seek bar, elapsed and total time labels and a play/pause button in step with a
 * MediaPlayerControl. A Handler loop driven by message 0 polls the player about once a second,
 * lined up on whole-second boundaries, and refreshes the progress and the button icon. initViews
 * binds the views after inflation and starts that loop through show(). hide(), which also runs on
 * detach, stops the loop. Dragging the seek bar sets the shared seeking flag, which halts polling.
 * On release the player seeks to the chosen fraction of the last polled duration.
 */
package com.torbetra.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.IMediaController;
import com.torbetra.app.view.PlayerSeekBar;

import java.util.Locale;

public class AnchorMediaController extends FrameLayout implements IMediaController {

    private ImageButton playButton;
    private VideoLikeView likeView;
    private PlayerSeekBar progressBar;
    private TextView endTimeView, currentTimeView;

    /**
     * While true, updateProgress leaves the bar alone and the handler stops rescheduling, so
     * polling doesn't overwrite the user's drag.
     */
    private boolean seeking;//正在拖动

    /**
     * Duration in ms from the last updateProgress call; the seek callbacks scale the 0–1000 bar by
     * it, so it stays 0 until the first poll.
     */
    private long duration;

    /**
     * Each tick refreshes progress while playing, updates the button icon and, unless a drag is
     * under way, schedules the next tick.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            long pos = 0;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pos = updateProgress();
                if (updateProgress() == -1) {
                    return;
                }
            }
            // While seeking the chain ends here; onStopTrackingTouch restarts it through show().
            if (!seeking) {
                // Aligns the next tick to a whole second: at pos 2350 ms it waits 1000 - 350 = 650
                // ms, landing at 3000; when paused pos is 0 and the wait is a full second.
                sendEmptyMessageDelayed(0, 1000 - pos % 1000);
                updatePlayButton();
            }
        }
    };
    private MediaPlayerControl mediaPlayer;


    /**
     * Truncates to whole seconds and shows hours only from one hour up: 3725000 ms gives 3725 s,
     * i.e. "01:02:05", while 125000 ms gives "02:05".
     */
    private static String formatTime(long time) {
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
        playButton = findViewById(R.id.tutu_media_controller_stop_play);
        likeView = findViewById(R.id.tutu_media_controller_like_view);
        progressBar = findViewById(R.id.tutu_media_controller_progress_bar);
        progressBar.setPlayerSeekBarChangeListener(seekListener);
        // The bar runs 0–1000, so progress is kept in thousandths of the duration.
        progressBar.setProgressMax(1000);
        endTimeView = findViewById(R.id.tutu_media_controller_controller_end_time);
        currentTimeView = findViewById(R.id.tutu_media_controller_current_time);
        currentTimeView.setText("00:00");
        currentTimeView.setText("00:00");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        // Starts polling as soon as the views exist.
        show();
    }

    /**
     * Returns the player position in ms, or 0 when there is no player or a drag is in progress.
     */
    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // Skips the bar update when the duration is unknown (0 or less) to avoid dividing by
            // zero.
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

    private void updatePlayButton() {
        playButton.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying() ?
                R.drawable.tutu_video_player_full_screen_default
                :
                R.mipmap.tutu_play_video_ic);
    }


    @Override
    public void hide() {
        // Only cancels pending ticks; nothing is made invisible.
        handler.removeMessages(0);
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
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain so the handler doesn't keep polling a detached view.
        hide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.mediaPlayer = player;
    }

    /**
     * @see #show(int)
     */
    @Override
    public void show() {
        show(0);
    }


    private PlayerSeekBar.PlayerSeekBarListener seekListener = new PlayerSeekBar.PlayerSeekBarListener() {
        @Override
        public void onProgressChanged(PlayerSeekBar seekBar, long progress) {
            // E.g. duration 200000 ms at progress 500 gives 100000 ms, shown as "01:40".
            String time = formatTime(duration * progress / 1000);
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(PlayerSeekBar seekBar) {
            seeking = true;
            // show() restarts the loop, but its first tick sees seeking and does not reschedule,
            // so the bar stays under the finger.
            show(3600000);
        }


        @Override
        public void onStopTrackingTouch(PlayerSeekBar seekBar) {
            seeking = false;
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    // Resumes playback if the video was paused when the drag began.
                    mediaPlayer.start();
                }
                // Maps the per-mille bar value back to ms using the cached duration.
                mediaPlayer.seekTo(duration * progressBar.getCurrentProgress() / 1000);
            }
            show();
        }


    };

    public AnchorMediaController(Context context) {
        this(context, null);
    }

    public AnchorMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show(int timeout) {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

}
