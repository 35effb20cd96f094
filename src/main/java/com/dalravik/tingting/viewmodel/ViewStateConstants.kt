/*
 * Three Int constants valued one, two and three, inlined wherever they are used.
 */
package com.dalravik.tingting.viewmodel

object ViewStateConstants {
    const val VALUE_ONE: Int = 1
    const val VALUE_TWO: Int = 2
    const val VALUE_THREE: Int = 3
}
