/*
 * Drives video playback for one row of a list at a time: the caller picks the row with
 * setCurrentViewHolder, and the start, pause, restart and stop methods then act on that holder's
 * texture view, media controller, loading view, cover and stop overlay. Each public method does
 * nothing, or returns a default, while no holder is set. The holder's tag carries the video path
 * as a String; startCurVideoView reads it, and onViewDetachedFromWindow uses it to tell video rows
 * from others.
 */
package com.torbetra.app.ui.adapter.main;

import android.content.Context;
import android.view.View;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.view.video.MediaController;

public class VideoListAdapter extends MainListAdapter
{
    /**
     * Shared by every playback method; it is not cleared when its view detaches.
     */
    private ViewHolder mCurrentViewHolder;

    public VideoListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns 0 when no holder is set.
     */
    private long getCurrentPosition() {
        long currentPosition = 0;
        if (mCurrentViewHolder != null) {
            PLVideoTextureView videoView = (PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            currentPosition = videoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Restores rotation 0, no mirroring and paved-parent aspect ratio, so the next video in this
     * view starts from defaults.
     */
    private void resetConfig() {
        if (mCurrentViewHolder != null) {
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        }
    }

    /**
     * -1 means no holder is set, so callers can tell that case apart from a real duration.
     */
    public long getCurrentVideoDuration() {
        if (mCurrentViewHolder != null) {
            return ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).getDuration();
        }
        return -1;
    }


    public boolean isCurVideoPlaying() {
        // Reads the field once so the null check and the player call use the same holder.
        ViewHolder holder = mCurrentViewHolder;
        return holder != null && ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    /**
     * Pauses without stopping, so the position is kept for restartCurVideoView.
     */
    public void pauseCurVideoView() {
        ViewHolder holder = mCurrentViewHolder;
        if (holder != null) {
            ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
            ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
            holder.getView(R.id.tutu_app_find_item_video_loading_view).setVisibility(View.GONE);
        }
    }

    public void restartCurVideoView() {
        if (mCurrentViewHolder != null) {
            // Resumes in place only past 500; at 1200 the player just continues, while at 300
            // startCurVideoView reloads the path and plays from the start.
            if (getCurrentPosition() > 500) {
                ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).start();
                mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    public void setCurrentViewHolder(ViewHolder currentViewHolder) {
        this.mCurrentViewHolder = currentViewHolder;
    }

    public void startCurVideoView() {
        if (mCurrentViewHolder != null) {
            // Without a path tag it returns before the controller or loading view is touched.
            if(mCurrentViewHolder.getTag()==null) return;
            String curVideoPath = (String) mCurrentViewHolder.getTag();
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setVideoPath(curVideoPath);
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).start();

            MediaController controller = (MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller);
            controller.show();
            // The loading view stays visible until pauseCurVideoView or stopCurVideoView hides it.
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
        }
    }

    public void stopCurVideoView() {

        if (mCurrentViewHolder != null) {
            // Runs before stopPlayback so the view's rotation, mirror and aspect ratio are already
            // reset when it is reused.
            resetConfig();
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            ((MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller)).hide();
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, true);
        }
    }

    /**
     * For a video row leaving the screen, pauses it and restores the cover and stop overlay;
     * playback is paused, not stopped.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        Object viewHolderTag = holder.getTag();
        if (viewHolderTag instanceof String) {
            ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            holder.setVisible(R.id.cover_stop_play, true);
        }
    }
}
