package com.dalravik.tingting.adapter;

/**
 * Told when the search history's clear row is tapped.
 */
public interface HistoryClickListener {

	void onHistoryCleared();
}
