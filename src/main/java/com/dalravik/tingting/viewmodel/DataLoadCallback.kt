package com.dalravik.tingting.viewmodel

interface DataLoadCallback {
    /**
     * Called with an appointment result: appointment is true for an add and false for a cancel, and isSuccess reflects the server result.
     */
    fun onDataLoaded(content: String,
                     appointment: Boolean,
                     isSuccess: Boolean
    )
}
