package com.weltetia.jdma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 待上报日志库：quick_log 表，每行一条 json 日志
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        super(context.getApplicationContext(), "jdma.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE quick_log (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The methods lock the single instance, so insert, query and delete never interleave.
     */
    public synchronized void insert(String table, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * @return 最早的至多 limit 条日志，id -> 内容
     */
    public synchronized Map<Long, String> query(String table, int limit) {
        Map<Long, String> logs = new LinkedHashMap<>();
        // Ordered by id, oldest first. The LinkedHashMap keeps that order for the caller.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "content"},
                null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                logs.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return logs;
    }

    /**
     * Each id is deleted on its own. Ids already gone are skipped without error.
     */
    public synchronized void delete(String table, Iterable<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            db.delete(table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public synchronized int getCount(String table) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"count(*)"},
                null, null, null, null, null)) {
            // An empty result counts as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
