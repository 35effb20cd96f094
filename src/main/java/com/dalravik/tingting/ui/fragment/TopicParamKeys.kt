/*
 * Key strings kept private, so no code outside this internal object can read them.
 */
package com.dalravik.tingting.ui.fragment

internal object TopicParamKeys {
    private const val PARAM1_KEY = "param1"
    private const val PARAM2_KEY = "param2"
}
