package com.dalravik.tingting.common.cache

import com.tt.common.prefs.PreferenceStore
import org.json.JSONArray

/**
 * The search history: keywords the user searched for, newest first, each once, kept in the
 * preferences so that they outlive the process.
 */
class SearchHistoryCache private constructor() {

    companion object {
        private const val KEY = "search_history_keywords"
        private val cache by lazy { SearchHistoryCache() }

        @JvmStatic
        fun getInstance(): SearchHistoryCache = cache
    }

    /**
     * A keyword searched again moves to the front instead of being listed twice.
     */
    fun saveKeyword(keyword: String) {
        val keywords = getKeywords().toMutableList()
        keywords.remove(keyword)
        keywords.add(0, keyword)
        PreferenceStore.putString(KEY, JSONArray(keywords).toString())
    }

    fun getKeywords(): List<String> {
        val json = PreferenceStore.getString(KEY)
        if (json.isEmpty()) return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getString(it) }
    }

    fun clearAll() {
        PreferenceStore.putString(KEY, "")
    }
}
