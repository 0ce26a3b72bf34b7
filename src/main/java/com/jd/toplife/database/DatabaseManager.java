/*
 * Lazily builds one shared helper for "jd.db", using the app's versionCode as the schema version,
 * and hands out its writable database. The method is synchronized so that concurrent first callers
 * build only one helper.
 */
package com.jd.toplife.database;

import android.database.sqlite.SQLiteDatabase;

import com.jd.toplife.base.BaseApplication;

public class DatabaseManager {
	private static DatabaseHelper helper;

	private static int version = 1;

	public synchronized static SQLiteDatabase getDatabase() {
		if (null == helper) {
			try {
				// If the package lookup throws, the version stays at 1.
				version = BaseApplication.getBaseApplication().getPackageManager().getPackageInfo(BaseApplication.getBaseApplication().getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper = new DatabaseHelper(BaseApplication.getBaseApplication(), "jd.db", null, version);
		}
		try {
			// The helper is reused on every call, so only the first call reads the versionCode.
			return helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			// the database file is unreadable, so drop it and let the helper recreate it
			BaseApplication.getBaseApplication().deleteDatabase("jd.db");
			return helper.getWritableDatabase();
		}
	}

	public static void release() {
	}
}
