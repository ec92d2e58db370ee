/*
 * Stores crash logs with timestamps in a SQLite table and keeps only recent ones. saveCrash
 * inserts a row and then prunes rows older than 24 hours. getCrashes reads every row into LogEntry
 * objects and then deletes them all, so each stored log is returned once. The public data methods
 * are synchronized on the shared instance handed out by getInstance.
 */
package com.torbetra.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbetra.app.crash.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class CrashDatabase extends SQLiteOpenHelper
{
    private static final String DB_NAME = "tutu_crash.db";

    /**
     * Raising this version runs onUpgrade, which drops and recreates the table, discarding stored
     * logs.
     */
    private static final int DB_VERSION = 2;

    private static CrashDatabase instance;

    public CrashDatabase(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazily creates one shared helper; the context passed on the first call is the one it keeps.
     */
    public static CrashDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (SearchHistoryDatabase.class)
            {
                if (instance == null)
                {
                    instance = new CrashDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table crash_info(_id integer primary key autoincrement, crash_log text,crash_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The upgrade keeps no data: whatever the old version, the table is rebuilt empty.
        db.execSQL("drop table if exists crash_info");
        db.execSQL("create table crash_info(_id integer primary key autoincrement, crash_log text,crash_time long)");
    }

    /**
     * Called from saveCrash while its lock is held.
     */
    private void deleteExpiredCrashes()
    {
        long time = System.currentTimeMillis();

        // The cut-off lies 86,400,000 ms before now; rows with a crash_time strictly below it are
        // deleted.
        long expiredTime = time - 24 * 60 * 60 * 1000; //意味着只存最近24小时之内的

        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from crash_info where crash_time < ?", new String[] { String.valueOf(expiredTime) });
    }

    public synchronized void saveCrash(String log) 
    {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("insert into crash_info(crash_log, crash_time) values(?, ?)",
                new Object[] { log, System.currentTimeMillis() });

        deleteExpiredCrashes();
    }

    public synchronized void clearCrashes()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from crash_info");
    }

    /**
     * Reads and then empties the table. Rows come back in the table's default order, and because
     * the method is synchronized, no saveCrash call can insert between the read and the clear.
     */
    public synchronized List<LogEntry> getCrashes()
    {
        List<LogEntry> result = new ArrayList<LogEntry>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from crash_info", null);
        if (cursor.moveToFirst())
        {
            int col = -1;
            do
            {
                // Column indexes are looked up by name for each row, so the select * column order
                // does not matter.
                col = cursor.getColumnIndex("crash_time");
                long time = cursor.getLong(col);
                col = cursor.getColumnIndex("crash_log");
                String log = cursor.getString(col);

                LogEntry entry = new LogEntry(time, log);
                result.add(entry);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        clearCrashes();
        return result;
    }
}
