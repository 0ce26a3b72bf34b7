package com.weltetia.jdpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送库 jdpush.db：子类在 openWritaleDB 与 closeDB 之间通过 mDatabase 读写
 */
public class BaseDBUtil {
    /**
     * Raise this together with a new step in onUpgrade. onCreate must build the latest schema,
     * because fresh installs skip onUpgrade.
     */
    private static final int VERSION = 2;
    private final SQLiteOpenHelper helper;
    protected SQLiteDatabase mDatabase;

    public BaseDBUtil(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "jdpush.db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                AppInfoDbUtil.createTableAppInfo(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 版本 1 的表没有 version_app、version_os 两列
                if (oldVersion < 2) {
                    AppInfoDbUtil.addField(db);
                }
            }
        };
    }

    protected synchronized void openWritaleDB() {
        // May create or upgrade the database on first open, and can throw SQLiteException.
        mDatabase = helper.getWritableDatabase();
    }

    protected synchronized void closeDB() {
        // Closing twice does nothing, and mDatabase stays null until the next open.
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
