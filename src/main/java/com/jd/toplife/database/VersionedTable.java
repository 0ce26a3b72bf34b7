package com.jd.toplife.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Remembers the schema version that built the database, and each upgrade from one to the next.
 */
class VersionedTable {
	private static final String TABLE = "db_version";

	static void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (version INTEGER, upgradedFrom INTEGER)");
	}

	static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is created first, since an older database may lack it. Each upgrade adds a
		// row, such as version 3 upgraded from 2.
		create(db);
		ContentValues values = new ContentValues();
		values.put("version", newVersion);
		values.put("upgradedFrom", oldVersion);
		db.insert(TABLE, null, values);
	}
}
