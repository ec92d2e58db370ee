/*
 * Stand-in for xUtils 3's org.xutils.ex.DbException (no registry serves xUtils 3): the checked
 * error of every DbManager call.
 */
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
