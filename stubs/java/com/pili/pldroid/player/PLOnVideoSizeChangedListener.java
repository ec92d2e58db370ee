/*
 * Stand-in for PLDroidPlayer's PLOnVideoSizeChangedListener (no registry serves PLDroidPlayer).
 */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
