/*
 * Stores search keywords in the history table and reads them back newest first. Each call opens
 * its own database handle from the one DBHelper and closes it before returning. Inserts and bulk
 * deletes run in a transaction, so each applies fully or not at all.
 */
package com.raltetix.news.tengzhourb.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltetix.news.tengzhourb.base.App;
import com.raltetix.news.tengzhourb.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的增删查
 */
public class HistorySearchDao {

    private DBHelper helper;

    public HistorySearchDao() {
        helper = new DBHelper(App.getContext());
    }

    /**
     * 查询全部搜索历史, 最新的在前
     */
    public List<String> findAll() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the keyword column is selected, so index 0 below is the keyword. Ordering by _id
        // descending puts the most recently inserted keyword first.
        Cursor cursor = db.query(DBHelper.TABLE_HISTORY_SEARCH, new String[]{DBHelper.COLUMN_KEYWORD},
                null, null, null, null, DBHelper.COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 添加一条搜索历史; 已存在的关键字先删除再插入, 于是移到最前
     */
    public void insert(String key) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first stops the UNIQUE keyword column from rejecting a repeat, and it gives
            // the keyword a new, larger _id. For example, history [b(2), a(1)] with a inserted
            // again becomes [a(3), b(2)].
            db.delete(DBHelper.TABLE_HISTORY_SEARCH, DBHelper.COLUMN_KEYWORD + " = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put(DBHelper.COLUMN_KEYWORD, key);
            db.insert(DBHelper.TABLE_HISTORY_SEARCH, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 删除列表中的全部关键字
     */
    public void deleteAllHistory(List<String> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // An empty list commits an empty transaction; a keyword not in the table deletes
            // nothing.
            for (String key : list) {
                db.delete(DBHelper.TABLE_HISTORY_SEARCH, DBHelper.COLUMN_KEYWORD + " = ?", new String[]{key});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
