/*
 * Stand-in for xUtils 3's AbsTask (no registry serves xUtils 3): only its State, which the app
 * stores with each download.
 */
package org.xutils.common.task;

public abstract class AbsTask<ResultType> {

    public enum State {
        IDLE, WAITING, STARTED, SUCCESS, CANCELLED, ERROR
    }
}
