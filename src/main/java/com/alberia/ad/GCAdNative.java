/*
 * Declares a loader for reward-video and full-screen-video ads. Each load call takes a GCAdSlot
 * and a listener. The listener gets either the loaded ad or an integer error code through the
 * shared AdListener.onError.
 */
package com.alberia.ad;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

@Keep
public interface GCAdNative {
    @Keep
    interface AdListener {
        @MainThread
        void onError(int code);
    }

    @Keep
    interface RewardVideoAdListener extends AdListener {
        @MainThread
        void onRewardVideoAdLoad(GCRewardVideoAd ad);
    }

    void loadRewardVideoAd(GCAdSlot adSlot, @NonNull final RewardVideoAdListener adListener);

    @Keep
    interface FullScreenVideoAdListener extends AdListener {
        @MainThread
        void onFullScreenVideoAdLoad(GCFullScreenVideoAd ad);
    }

    void loadFullScreenVideoAd(GCAdSlot adSlot, @NonNull final FullScreenVideoAdListener adListener);
}
