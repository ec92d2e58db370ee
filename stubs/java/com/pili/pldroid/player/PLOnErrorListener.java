/*
 * Stand-in for PLDroidPlayer's PLOnErrorListener (no registry serves PLDroidPlayer).
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
