/*
 * Creates the app's SQLite database, which holds one table of search keywords.
 */
package com.raltetix.news.tengzhourb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tengzhou.db";
    private static final int DB_VERSION = 1;

    /**
     * 搜索历史表: 每个关键字一行, _id 越大越新
     */
    public static final String TABLE_HISTORY_SEARCH = "history_search";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps each new _id larger than any earlier one, even after deletes, which
        // newest-first ordering relies on. UNIQUE allows each keyword only once.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY_SEARCH + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_KEYWORD + " TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored history and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_SEARCH);
        onCreate(db);
    }
}
