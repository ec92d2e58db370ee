/*
 * Drives inline video playback for a list whose rows each hold a PLVideoTextureView, a media
 * controller and cover, stop-play and loading overlays. Two holder references are kept:
 * mCurViewHolder is the row most recently attached or set by the caller, and curPlayHolder is the
 * row on which playback was last started. Pause and playing checks prefer curPlayHolder by copying
 * it into mCurViewHolder. Starting reads the video path from the holder's tag, and stopping
 * restores the cover and stop-play overlays. mCurrentVideoOrientation caches the last applied
 * screen orientation, so rotation is applied once per video until a start, stop, attach or detach
 * resets it to -1.
 */
package com.torbetra.app.ui.adapter.main;

import android.content.Context;
import android.content.res.Configuration;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

public class FullVideoListAdapter extends MainListAdapter {
    // -1 means no orientation has been applied to the current video yet
    private int mCurrentVideoOrientation = -1;
    /**
     * Row on which playback was last started; it is cleared only by stopAllPlaying.
     */
    private ViewHolder curPlayHolder;
    /**
     * Row most recently attached to the window or passed to setCurrentViewHolder; most calls act
     * on it.
     */
    private ViewHolder mCurViewHolder;

    public FullVideoListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns 0 when there is no current holder or no video view, which restartCurVideo treats as
     * not yet started.
     */
    private long getCurrentPosition() {
        long curPosition = 0;
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            if (videoView != null) {
                curPosition = videoView.getCurrentPosition();
            }
        }
        return curPosition;
    }

    public boolean isCurVideoPlaying() {
        // Prefer the row that was actually started, so a later attach of another row does not hide
        // its playing state.
        if (curPlayHolder != null) {
            mCurViewHolder = curPlayHolder;
        }
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            return videoView.isPlaying();
        }
        return false;
    }

    public void pauseCurVideoView() {
        if (curPlayHolder != null) {
            mCurViewHolder = curPlayHolder;
        }
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.pause();
        }
    }

    /**
     * Resumes in place when the current row's position is past 500, showing the controller and
     * hiding the stop-play overlay; otherwise it falls back to startCurVideoView, which loads the
     * path again. For example, a position of 1200 resumes, while 0 restarts from the tag.
     */
    public void restartCurVideo() {
        if (mCurViewHolder != null) {
            curPlayHolder = mCurViewHolder;
            long position = getCurrentPosition();
            if (position > 500) {
                PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
                videoView.start();
                IMediaController mediaController = mCurViewHolder.getView(R.id.tutu_media_controller);
                mediaController.show();
                mCurViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    public void setCurrentViewHolder(ViewHolder holder) {
        mCurViewHolder = holder;
        // Reset so the next setVideoOrientation call applies to the new row.
        mCurrentVideoOrientation = -1;
    }
    /**
     * Rotation changes only when the view already has a non-zero rotation: portrait gets 90 and
     * any other orientation gets 270. For example, a view at 90 told landscape becomes 270, while
     * a view at 0 is left alone but the orientation is still recorded.
     */
    public synchronized void setVideoOrientation(int orientation) {

        if (mCurrentVideoOrientation != orientation && mCurViewHolder != null) {
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            int videoRotation = videoView.getDisplayOrientation();

            if (videoRotation != 0) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (videoRotation != 90) {
                        videoView.setDisplayOrientation(90);
                    }
                } else {
                    if (videoRotation != 270) {
                        videoView.setDisplayOrientation(270);
                    }
                }
            }
            mCurrentVideoOrientation = orientation;
        }
    }

    /**
     * Requires the holder's tag to be the video path String; a null tag does nothing. The path is
     * set, with a header map carrying the stored token, only when the view is not already playing,
     * so a second call does not reload the stream.
     */
    public void startCurVideoView() {
        mCurrentVideoOrientation = -1;
        if (mCurViewHolder != null && mCurViewHolder.getTag() != null) {
            curPlayHolder = mCurViewHolder;
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            if (!videoView.isPlaying()) {
                Map<String, String> headers = new HashMap<>();
                String token = SystemShared.getValue(videoView.getContext(), "token", "");
                headers.put("abc", token);
                videoView.setVideoPath((String) mCurViewHolder.getTag(), headers);
                videoView.start();
                mCurViewHolder.setVisible(R.id.cover_stop_play,false);
            }
        }
    }

    /**
     * Stops the row recorded by startCurVideoView and forgets it, so later pause or playing checks
     * fall back to mCurViewHolder.
     */
    public void stopAllPlaying() {
        if (curPlayHolder != null) {
            PLVideoTextureView videoView = curPlayHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.stopPlayback();
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            curPlayHolder.setVisible(R.id.cover_stop_play, true);
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
        curPlayHolder = null;
    }

    public void stopCurVideoView() {
        mCurrentVideoOrientation = -1;
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView = mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.stopPlayback();
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurViewHolder.setVisible(R.id.cover_stop_play, true);
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
        // Also stops curPlayHolder in case it is a different row from the current one.
        stopAllPlaying();
    }
    /**
     * The newly attached row becomes current and is reset to its idle look, with cover and
     * stop-play shown and loading hidden.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mCurrentVideoOrientation = -1;
        mCurViewHolder = holder;
        mCurViewHolder.setVisible(R.id.cover_stop_play,true);
        mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
    }

    /**
     * Stops the detached row's playback without changing either holder reference, so they may
     * still point at it.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        mCurrentVideoOrientation = -1;
        if (holder != null) {
            PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.stopPlayback();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
    }
}
