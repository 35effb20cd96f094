/*
 * Callback contract with a single no-argument method, updateHistoryEnter.
 */
package com.tt.player.viewmodel

interface HistoryUpdateListener {
    fun updateHistoryEnter()
}
