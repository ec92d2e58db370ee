/*
 * Stand-in for the jangod template engine's InterpretException (no registry serves jangod under
 * this package).
 */
package net.briribex.jangod.interpret;

public class InterpretException extends Exception {
    public InterpretException(String message) {
        super(message);
    }
}
