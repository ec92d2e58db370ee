/*
 * Supplies one video row for a list: it names the row layout, builds player options that resume
 * from the bean's stored position, and returns the row's player view to an idle state.
 * buildOptions reads getCurrentDuration from VideoBean. resetItemView reapplies view settings
 * before stopping playback and swapping the loading view for the cover views. onBind changes
 * nothing.
 */
package com.torbetra.app.common.bean.video;

import android.app.Activity;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * @description 视频处理类
 */
public class VideoFullHelper extends VideoBean implements ListItem {

    public VideoFullHelper(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_video_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
    }

    public AVOptions buildOptions() {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        // 直播优化，0为关闭
        options.setInteger("live-streaming", 0);

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);
        // 精确seek，1为开启
        options.setInteger("accurate-seek", 1);
        // 日志等级
        options.setInteger("log-level", 5);
        // 设置开始播放时seek到的位置
        if (getCurrentDuration() > 0) {
            // The cast applies before the integer division, so 12500 becomes 12.
            options.setInteger("start-position", (int) getCurrentDuration() / 1000);
        }
        return options;
    }

    /**
     * Resets rotation, mirroring and aspect ratio so a reused row keeps none from an earlier
     * video.
     */
    private void configureTextureView(ViewHolder viewHolder) {
        ((PLVideoTextureView) viewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
        ((PLVideoTextureView) viewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
        ((PLVideoTextureView) viewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    public void resetItemView(ViewHolder viewHolder) {
        configureTextureView(viewHolder);
        ((PLVideoTextureView) viewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
        viewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        viewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
        viewHolder.setVisible(R.id.cover_stop_play, true);
    }
}
