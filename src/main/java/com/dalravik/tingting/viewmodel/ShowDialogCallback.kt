/*
 * Asks its host to show a dialog of an integer type for an album id.
 */
package com.dalravik.tingting.viewmodel

interface ShowDialogCallback {
    /**
     * 弹窗类型
     */
    fun showDialogFun(showType: Int,albumId:String)
}
