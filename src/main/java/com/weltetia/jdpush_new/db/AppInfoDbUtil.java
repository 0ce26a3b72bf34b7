package com.weltetia.jdpush_new.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.jdpush_new.entity.dbEntity.AppInfo;

/**
 * 应用注册信息表 app_info，每个 app_id 一行
 */
public class AppInfoDbUtil extends SQLiteOpenHelper {
    /**
     * There is one helper per process, created lazily under the class lock in getInstance.
     */
    private static AppInfoDbUtil instance;

    private AppInfoDbUtil(Context context) {
        // Only the application context is kept, so the singleton never holds the caller's activity
        // or service.
        super(context.getApplicationContext(), "jdpush_new.db", null, 1);
    }

    public static synchronized AppInfoDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDbUtil(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_id is the primary key, so the replace in updateItem keeps at most one row per app.
        db.execSQL("CREATE TABLE app_info (app_id VARCHAR PRIMARY KEY, app_secret VARCHAR, device_token VARCHAR,"
                + " version_app VARCHAR, version_os VARCHAR, package_name VARCHAR, time VARCHAR, update_status VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized on the singleton, so reads and writes through it never interleave.
     */
    public synchronized AppInfo findAppByAppid(String appId) {
        try (Cursor cursor = getReadableDatabase().query("app_info", null, "app_id = ?",
                new String[]{appId == null ? "" : appId}, null, null, null)) {
            // With no row this returns null, and PushAppUtils.getDeviceToken turns that into an
            // empty token.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("app_id")));
            appInfo.setAppSecret(cursor.getString(cursor.getColumnIndexOrThrow("app_secret")));
            appInfo.setDeviceToken(cursor.getString(cursor.getColumnIndexOrThrow("device_token")));
            appInfo.setVersion_app(cursor.getString(cursor.getColumnIndexOrThrow("version_app")));
            appInfo.setVersion_os(cursor.getString(cursor.getColumnIndexOrThrow("version_os")));
            appInfo.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
            appInfo.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
            appInfo.setUpdateStatus(cursor.getString(cursor.getColumnIndexOrThrow("update_status")));
            return appInfo;
        }
    }

    /** 按 app_id 插入或替换 */
    public synchronized void updateItem(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        // A null id is stored as the empty string, so every entry without an id shares that one
        // row.
        values.put("app_id", appInfo.getAppId() == null ? "" : appInfo.getAppId());
        values.put("app_secret", appInfo.getAppSecret());
        values.put("device_token", appInfo.getDeviceToken());
        values.put("version_app", appInfo.getVersion_app());
        values.put("version_os", appInfo.getVersion_os());
        values.put("package_name", appInfo.getPackageName());
        values.put("time", appInfo.getTime());
        values.put("update_status", appInfo.getUpdateStatus());
        // REPLACE deletes the old row and inserts the new one, so every column is overwritten,
        // nulls included.
        getWritableDatabase().insertWithOnConflict("app_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
