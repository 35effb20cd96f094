package com.dalravik.tingting.common.cache

import com.tt.common.prefs.PreferenceStore
import org.json.JSONArray

/**
 * The words the user searched for, newest first, kept in the preferences: a word searched again
 * moves to the front, and only the last MAX_KEYWORDS stay.
 */
class SearchHistoryCache private constructor() {

    companion object {
        private const val KEY_KEYWORDS = "search_history_keywords"
        private const val MAX_KEYWORDS = 10

        private val holder: SearchHistoryCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SearchHistoryCache() }

        @JvmStatic
        fun getInstance(): SearchHistoryCache = holder
    }

    fun add(keyword: String) {
        if (keyword.isBlank()) {
            return
        }
        val keywords = getKeywords().toMutableList()
        keywords.remove(keyword)
        keywords.add(0, keyword)
        save(keywords.take(MAX_KEYWORDS))
    }

    fun getKeywords(): List<String> {
        val stored = PreferenceStore.getString(KEY_KEYWORDS)
        if (stored.isEmpty()) {
            return emptyList()
        }
        val array = JSONArray(stored)
        return (0 until array.length()).map { array.getString(it) }
    }

    fun clearAll() {
        save(emptyList())
    }

    private fun save(keywords: List<String>) {
        PreferenceStore.putString(KEY_KEYWORDS, JSONArray(keywords).toString())
    }
}
