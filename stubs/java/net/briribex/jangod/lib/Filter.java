/*
 * Stand-in for the jangod template engine's Filter (no registry serves jangod under this
 * package): turns a value into another, with optional arguments.
 */
package net.briribex.jangod.lib;

import net.briribex.jangod.interpret.InterpretException;
import net.briribex.jangod.interpret.JangodInterpreter;

public interface Filter {
    Object filter(Object object, JangodInterpreter interpreter, String... args) throws InterpretException;

    String getName();
}
