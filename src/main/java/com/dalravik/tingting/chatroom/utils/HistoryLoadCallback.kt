/*
 * Callback contract for history loading: refresh, data presence and failure.
 */
package com.dalravik.tingting.chatroom.utils

interface HistoryLoadCallback {

    fun onRefresh()

    fun setHaveData(haveData: Boolean)

    fun exceptionFun()
}
