/*
 * Stand-in for the jangod template engine's logging holder (no registry serves jangod under this
 * package): the engine's java.util.logging logger.
 */
package net.briribex.jangod.util;

import java.util.logging.Logger;

public final class logging {

    public static final Logger JangodLogger = Logger.getLogger("jangod");

    private logging() {
    }
}
