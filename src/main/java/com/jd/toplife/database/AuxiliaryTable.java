package com.jd.toplife.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Key and value pairs kept beside the search history; rebuilt empty on each upgrade.
 */
class AuxiliaryTable {
	private static final String TABLE = "auxiliary";

	static void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
	}

	static void upgrade(SQLiteDatabase db) {
		// This only drops the table; create must run afterwards to have it again, empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}
}
