/*
 * Builds and migrates the SQLite schema by delegating to three table classes. onCreate creates
 * each of them, and onUpgrade runs only when the version rises: each table's upgrade runs first,
 * then the same create calls as a fresh install.
 */
package com.jd.toplife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		VersionedTable.create(db);
		HistoryStore.create(db);
		AuxiliaryTable.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			VersionedTable.upgrade(db, oldVersion, newVersion);
			HistoryStore.upgrade(db);
			AuxiliaryTable.upgrade(db);
			onCreate(db);
		}
	}
}
