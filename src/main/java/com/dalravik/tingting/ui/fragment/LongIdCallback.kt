/*
 * Reports one of two outcomes of a choice: a chosen Long id, or a cancellation.
 */
package com.dalravik.tingting.ui.fragment

interface LongIdCallback {
    fun onIdSelected(id: Long)
    fun onCancel()
}
