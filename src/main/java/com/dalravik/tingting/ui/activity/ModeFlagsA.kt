/*
 * Two Int mode constants, 0 and 1, named modeZero and modeOne.
 */
package com.dalravik.tingting.ui.activity

object ModeFlagsA {
    const val modeZero: Int = 0
    const val modeOne: Int = 1
}
