/*
 * Two states, VISIBLE and GONE; no other values exist.
 */
package com.dalravik.tingting.ui.view.message

enum class MessageOperationTapVisibility {
    VISIBLE,
    GONE
}
