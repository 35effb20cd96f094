/*
 * Interface with one callback, saveTabsSuccess, for reporting that saving tabs succeeded.
 */
package com.dalravik.tingting.ui.activity

interface TabSaveCallback {
    fun saveTabsSuccess()
}
