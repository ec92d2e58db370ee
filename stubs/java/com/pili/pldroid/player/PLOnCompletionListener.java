/*
 * Stand-in for PLDroidPlayer's PLOnCompletionListener (no registry serves PLDroidPlayer).
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
