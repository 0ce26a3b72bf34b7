package com.jd.toplife.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history table: one row per keyword searched (see {@link SearchHistory}), the newest
 * search of a word replacing its older row.
 */
public class HistoryStore {
	private static final String TABLE = "search_history";

	static void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, searchDate INTEGER, type INTEGER)");
	}

	static void upgrade(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}

	/** Keeps a searched keyword with the time of the search; blank keywords are not kept. */
	public static void saveKeyword(String keyword) {
		// Null, empty or whitespace-only keywords are skipped. Others are kept untrimmed, so " a"
		// and "a" are two rows.
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		// Deleting the word first keeps one row per word, and the new row carries the latest time.
		db.delete(TABLE, "word = ?", new String[]{keyword});
		ContentValues values = new ContentValues();
		values.put("word", keyword);
		values.put("searchDate", System.currentTimeMillis());
		values.put("type", 0);
		db.insert(TABLE, null, values);
	}

	/** The searched keywords, the newest first. */
	public static List<String> loadKeywords() {
		List<String> words = new ArrayList<String>();
		// id breaks ties between searches made in the same millisecond, the later insert first.
		// All rows are read, with no limit.
		Cursor cursor = DatabaseManager.getDatabase().query(TABLE, new String[]{"word"}, null, null, null, null, "searchDate DESC, id DESC");
		try {
			while (cursor.moveToNext()) {
				words.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return words;
	}
}
