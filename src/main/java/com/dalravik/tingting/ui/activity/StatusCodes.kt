/*
 * Three integer mode constants, numbered 1 through 3.
 */
package com.dalravik.tingting.ui.activity

object StatusCodes {
    const val MODE_FIRST = 1
    const val MODE_SECOND = 2
    const val MODE_THIRD = 3
}
