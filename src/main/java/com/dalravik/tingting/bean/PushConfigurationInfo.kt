/*
 * Holds two integer settings, subscribe and system, both changeable in place.
 */
package com.dalravik.tingting.bean

data class PushConfigurationInfo(
    var subscribe : Int,
    var system : Int,
)
