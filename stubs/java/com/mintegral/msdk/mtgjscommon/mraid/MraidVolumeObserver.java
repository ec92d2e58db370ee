/*
 * Stand-in for the Mintegral SDK's MraidVolumeObserver: only its listener type.
 */
package com.mintegral.msdk.mtgjscommon.mraid;

public final class MraidVolumeObserver {

    private MraidVolumeObserver() {
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(double volume);
    }
}
