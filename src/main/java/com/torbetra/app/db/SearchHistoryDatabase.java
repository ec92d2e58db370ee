/*
 * Keeps a search history of at most ten keys in SQLite. saveSearchKey ignores empty keys,
 * refreshes the timestamp of a key it already has, or inserts a new one. It then calls
 * trimHistory, which deletes the oldest keys beyond ten. getSearchKeys returns the stored keys
 * oldest first, and the other public methods edit or clear single rows or the whole table.
 */
package com.torbetra.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelor.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDatabase extends SQLiteOpenHelper
{
    private static final String DB_NAME = "search.db";

    /**
     * As with the crash store, an upgrade drops and recreates the table and loses the history.
     */
    private static final int DB_VERSION = 2;

    private static SearchHistoryDatabase instance;

    public SearchHistoryDatabase(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazily creates one shared helper; the context from the first call is kept.
     */
    public static SearchHistoryDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (SearchHistoryDatabase.class)
            {
                if (instance == null)
                {
                    instance = new SearchHistoryDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table history(_id integer primary key autoincrement, search_key text,search_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists history");
        db.execSQL("create table history(_id integer primary key autoincrement, search_key text,search_time long)");
    }

    /**
     * Not synchronized, so it can be called alone; saveSearchKey calls it while holding the lock.
     */
    public boolean hasSearchKey(String key)
    {
        SQLiteDatabase database = getReadableDatabase();
        boolean result = false;

        // Exact match. The result only tells whether at least one row exists.
        Cursor cursor = database.rawQuery("select * from history where search_key = ? ", new String[] { key });
        result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    private void trimHistory() //清除过期历史记录
    {
        // For example, with 12 rows the query below uses "limit 0,2", which selects the two keys
        // with the earliest search_time for removal.
        int max = 10;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from history", null);
        int size = cursor.getCount();
        cursor.close();

        if (size > max)
        {
            cursor = database.rawQuery(
                    "select search_key from history order by search_time ASC limit 0," + (size - max), null);
            if (cursor.moveToFirst())
            {
                do
                {
                    int col = cursor.getColumnIndex("search_key");
                    String key = cursor.getString(col);
                    // removeSearchKey deletes every row with this key. It re-enters the lock that
                    // saveSearchKey already holds, which Java allows because monitors are
                    // reentrant.
                    removeSearchKey(key);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    public synchronized void saveSearchKey(String key)
    {
        if (StringUtils.isEmpty(key))
        {
            return;
        }
        // Updating instead of inserting keeps each key to a single row when it is saved through
        // this method.
        if (hasSearchKey(key))
        {
            updateSearchTime(key);
        }
        else
        {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL("insert into history(search_key, search_time) values(?, ?)",
                    new Object[] { key, System.currentTimeMillis() });
        }

        // Trimming runs after the insert, so the table can briefly hold eleven rows before the
        // oldest is removed.
        trimHistory();
    }

    public synchronized void updateSearchTime(String key)
    {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("update history set search_time = ? where search_key = ?", new Object[] {
                System.currentTimeMillis(), key });
    }

    public synchronized void removeSearchKey(String key) 
    {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from history where search_key = ?", new String[] { key });
    }

    public synchronized void clearHistory()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from history");
    }

    public synchronized List<String> getSearchKeys()
    {
        List<String> result = new ArrayList<String>();
        SQLiteDatabase database = getReadableDatabase();
        // Oldest first; a caller that shows the newest search on top has to reverse the list.
        Cursor cursor = database.rawQuery("select search_key from history order by search_time ASC", null);
        if (cursor.moveToFirst())
        {
            int col = -1;
            do
            {
                col = cursor.getColumnIndex("search_key");
                String key = cursor.getString(col);
                result.add(key);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }
}
