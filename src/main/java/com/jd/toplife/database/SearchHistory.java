/*
 * Holds one search history entry: id, keyword, search time and search type; set lets an existing
 * instance be refilled.
 */
package com.jd.toplife.database;

import java.util.Date;

public class SearchHistory {
	private int id;

	/**
	 * 关键字
	 */
	private String word;

	/**
	 * 搜索时间
	 */
	private Date searchDate;

	/**
	 * 搜索类型
	 */
	private int type;

	public SearchHistory(int id, String word, long searchDate, int type) {
		set(id, word, searchDate, type);
	}

	/**
	 * searchDate is epoch milliseconds, so 0 gives the epoch start. The type and date have no
	 * getters and show up only in toString.
	 */
	public void set(int id, String word, long searchDate, int type) {
		this.word = word;
		this.id = id;
		this.type = type;
		try {
			this.searchDate = new Date(searchDate);
		} catch (Exception e) {
		}
	}

	public int getId() {
		return id;
	}

	public String getWord() {
		return word;
	}

	@Override
	public String toString() {
		return "SearchHistory [id=" + id + ", word=" + word + ", searchDate=" + searchDate + ", type=" + type + "]";
	}

}
