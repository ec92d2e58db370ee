/*
 * Stores crash logs with their timestamps in one SQLite table and hands them back once. saveCrash
 * inserts a log stamped with the current time and then purges rows older than one day; getCrashes
 * reads every row and then empties the table, so each stored crash is returned by at most one
 * call. One helper is shared through a lazily created singleton, and the public data methods are
 * synchronized on that instance.
 */
package com.torbetra.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbetra.app.crash.CrashEntry;

import java.util.ArrayList;
import java.util.List;

public class CrashDatabase extends SQLiteOpenHelper {

    private static final int DATA_BASE_VERSION = 2;

    private static final String DATA_BASE_NAME = "tutu_crash.db";

    private static CrashDatabase instance = null;

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DEFAULT_CRASH_LIMIT = 24 * 60 * 60 * 1000;

    public CrashDatabase(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
    }

    public static CrashDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchDatabase.class) {
                if (instance == null) {
                    instance = new CrashDatabase(context);
                }
            }
        }
        return instance;
    }

    private void deleteExpiredCrashes() {
        // Rows stamped earlier than now minus one day are deleted; a row exactly at the cutoff
        // survives because the comparison is strict.
        long expired = System.currentTimeMillis() - DEFAULT_CRASH_LIMIT;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from crash_info where crash_time < ?",
            new String[] {
                String.valueOf(expired)
            });
    }

    public synchronized List<CrashEntry> getCrashes() {
        List<CrashEntry> crashEntryList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from crash_info", null);
        if (cursor.moveToFirst()) {
            do {
                long time = cursor.getLong(cursor.getColumnIndex("crash_time"));
                String crash = cursor.getString(cursor.getColumnIndex("crash_log"));
                CrashEntry crashEntry = new CrashEntry(time, crash);
                crashEntryList.add(crashEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Clearing after reading makes the read destructive: a second call with no crashes saved
        // in between returns an empty list.
        clearCrashes();
        return crashEntryList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table crash_info(_id integer primary key autoincrement, "
            + "crash_log text,"
            + "crash_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so stored crashes are lost on
        // upgrade.
        db.execSQL("drop table if exists crash_info");
        db.execSQL("create table crash_info(_id integer primary key autoincrement, "
            + "crash_log text,"
            + "crash_time long)");
    }

    public synchronized void saveCrash(String crashLog) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("insert into crash_info(crash_log, crash_time) values(?, ?)",
            new Object[] {
                crashLog, System.currentTimeMillis()
            });
        // The purge runs on every save, so right after a save the table holds only crashes from
        // the last 24 hours.
        deleteExpiredCrashes();
    }

    public synchronized void clearCrashes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from crash_info");
    }
}
