/*
 * Opens a search with the given hot word when the type is 1.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.openSearch

internal object HotWordCallback : (Int, String) -> Unit {
    override fun invoke(type: Int, hotWord: String) {
        // Any type other than 1 is ignored.
        when (type) {
            1 -> openSearch(hotWord)
        }
    }

}
