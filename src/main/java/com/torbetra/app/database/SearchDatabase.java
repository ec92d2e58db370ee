/*
 * Keeps a search history of at most ten keywords in SQLite, each with the time it was last
 * searched. addKeyword refreshes the time of a keyword already present or inserts a new one, then
 * trims the table to the ten most recent; getHistory returns keywords oldest first. One helper is
 * shared through a lazily created singleton, and every public method except hasKeyword is
 * synchronized on it.
 */
package com.torbetra.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelor.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDatabase extends SQLiteOpenHelper {

    private static final int DATA_BASE_VERSION = 2;

    private static final String DATA_BASE_NAME = "search.db";

    private static SearchDatabase instance = null;

    public SearchDatabase(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
    }

    public static SearchDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchDatabase.class) {
                if (instance == null) {
                    instance = new SearchDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Counts all rows and, above ten, selects the surplus keywords with the oldest search_time and
     * deletes each by key; for example 13 rows gives "limit 0,3", removing the three oldest.
     * Deleting by key removes every row holding that key.
     */
    private void trimHistory() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from history", null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 10) {
            count = count - 10;//大于十条
            Cursor oldestCursor = database.rawQuery("select search_key from history"
                + " order by search_time"
                + " ASC"
                + " limit 0," + count, null);
            if (oldestCursor.moveToFirst()) {
                do {
                    String key = oldestCursor.getString(oldestCursor.getColumnIndex("search_key"));
                    deleteKeyword(key);
                } while (oldestCursor.moveToNext());
            }
            oldestCursor.close();
        }
    }

    public synchronized List<String> getHistory() {
        List<String> historyList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ascending time puts the oldest search first and the most recent last.
        Cursor cursor = db.rawQuery("select search_key from history order by search_time ASC",
            null);
        if (cursor.moveToFirst()) {
            do {
                historyList.add(cursor.getString(cursor.getColumnIndex("search_key")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    public synchronized void deleteKeyword(String keyword) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("delete from history where search_key = ?", new String[] {
            keyword
        });
    }

    public synchronized void updateSearchTime(String keyword) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("update history set search_time = ? where search_key = ?",
            new Object[] {
                System.currentTimeMillis(), keyword
            });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(_id integer primary key autoincrement, "
            + "search_key text,"
            + "search_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the history table before recreating it, so saved searches are lost on
        // any version change.
        db.execSQL("drop table if exists history");
        db.execSQL("create table history(_id integer primary key autoincrement, "
            + "search_key text,"
            + "search_time long)");
    }

    public synchronized void addKeyword(String keyword) {
        // Keywords that StringUtils.isEmpty reports as empty return before any write or trim.
        if (StringUtils.isEmpty(keyword)) return;
        // A keyword already present only gets its time refreshed, which moves it to the end of the
        // history and keeps each key in a single row.
        if (hasKeyword(keyword)) {
            updateSearchTime(keyword);
        } else {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("insert into history(search_key, search_time) values(?, ?)",
                new Object[] {
                    keyword, System.currentTimeMillis()
                });
        }
        // Trimming follows either branch, so an insert that makes eleven rows drops the oldest
        // one.
        trimHistory();
    }

    public boolean hasKeyword(String keyword) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from history where search_key = ? ",
            new String[] {
                keyword
            });
        // Only the presence of a matching row matters; moveToFirst is false when the query returns
        // no rows.
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    public synchronized void clearHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from history");
    }
}
