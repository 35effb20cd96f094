package com.dalravik.tingting.bean;

/**
 * A row of the search history: a word searched before (type key 4096) or the row that clears the
 * history (4097).
 */
public class SearchHistoryItem {

	public static final int TYPE_WORD = 4096;
	public static final int TYPE_CLEAR = 4097;

	private final int typeKey;
	private final String history;

	public SearchHistoryItem(int typeKey, String history) {
		this.typeKey = typeKey;
		this.history = history;
	}

	public int getTypeKey() {
		return typeKey;
	}

	public String getHistory() {
		return history;
	}
}
