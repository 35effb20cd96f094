/*
 * Key strings kept private, so only code inside this object can use them.
 */
package com.dalravik.tingting.ui.fragment

object LiveParamKeys {
    private const val PARAM1_KEY = "param1"
    private const val PARAM2_KEY = "param2"
}
