/*
 * Forwards each volume change reported by an MRAID volume observer to the owning container's H5
 * end card view, logging the new value and only logging any exception raised while forwarding.
 */
package com.mintegral.msdk.video.bt.module;

import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.mtgjscommon.mraid.MraidVolumeObserver;

final class MTGTempContainer$5 implements MraidVolumeObserver.VolumeChangeListener {
    /**
     * Outer container whose campaign and player view are read again on every callback.
     */
    final MTGTempContainer container;
    
    MTGTempContainer$5(final MTGTempContainer container) {
        this.container = container;
    }
    
    @Override
    public final void onVolumeChanged(final double n) {
        LogUtil.d(MTGTempContainer.TAG, "volume is : " + n);
        try {
            // Only MRAID end cards are told about the new volume
            if (container.campaign.isMraid() && container.playerView != null && container.playerView.getH5EndCardView() != null) {
                container.playerView.getH5EndCardView().volumeChange(n);
            }
        }
        catch (Exception ex) {
            // Reached if, for example, the campaign is null, since only the player view and end
            // card are null-checked.
            LogUtil.d(MTGTempContainer.TAG, ex.getMessage());
        }
    }
}
