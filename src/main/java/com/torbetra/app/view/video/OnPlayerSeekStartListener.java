package com.torbetra.app.view.video;

/**
 * Told by the media controllers when the user starts a seek, with the position in ms.
 */
public interface OnPlayerSeekStartListener {
    void onSeekStart(long position);
}
