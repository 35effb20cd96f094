/*
 * Two directions, TOP and BOTTOM; no other values exist.
 */
package com.dalravik.tingting.ui.view.message

enum class ArrowDirection {
    TOP,
    BOTTOM
}
