/*
 * Stand-in for the jangod template engine's ParseException (no registry serves jangod under this
 * package).
 */
package net.briribex.jangod.parse;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
