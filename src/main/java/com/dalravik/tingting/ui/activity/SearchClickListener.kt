/*
 * A single-method callback; the chosen keyword arrives as a non-null String.
 */
package com.dalravik.tingting.ui.activity

/**
 * @description：搜索关键词点击的回调
 */
interface SearchClickListener {
    fun clickSearch(keyword: String)
}
