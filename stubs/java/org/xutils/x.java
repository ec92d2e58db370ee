/*
 * Stand-in for xUtils 3's entry class org.xutils.x (no registry serves xUtils 3): holds the
 * application context and hands out the SQLite-backed DbManager. Only the members the app calls.
 */
package org.xutils;

import android.app.Application;
import android.content.Context;

import org.xutils.ex.DbException;

public final class x {

    private static Context appContext;

    private x() {
    }

    /**
     * The context set by Ext.init. When nothing called Ext.init, the running application is
     * looked up, so stores opened before it still find their database.
     */
    public static Context app() {
        if (appContext != null) {
            return appContext;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) throws DbException {
        Context context = app();
        if (context == null) {
            throw new DbException("x.Ext.init was not called: no context for " + daoConfig.getDbName());
        }
        return DbManager.open(context, daoConfig);
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application app) {
            appContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        }
    }
}
