/*
 * Callbacks for toggling progress, loading and picker views, and signalling that a refresh has
 * finished.
 */
package com.dalravik.tingting.mvp.view

interface PickerLoadingView {
    fun showProgressDialog()

    fun dismissProgressDialog()

    fun showLoadingView()

    fun hideLoadingView()

    fun showPickerView()

    fun dismissPickerView()

    fun onRefreshCompleted()
}
