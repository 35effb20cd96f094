/*
 * Request code 0x5001 (20481) and extra keys for sending and returning a tab sort.
 */
package com.dalravik.tingting.ui.activity

object TabSortKeys {
    const val SORT_REQUEST_CODE = 0x5001
    const val SORT_KEY = "Key:tab_sort_activity_sort"
    const val SORT_RESULT_KEY = "Key:tab_sort_activity_result_sort"
}
