/*
 * Defines two position constants, TOP and BOTTOM, with no extra data.
 */
package com.dalravik.tingting.ui.activity

enum class BubbleLocaiton{
    TOP,BOTTOM
}
