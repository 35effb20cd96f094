/*
 * A callback that receives one key and value pair, both non-null strings, per update.
 */
package com.dalravik.tingting.ui.activity

interface GuestValueListener {
    fun updateGuestValue(key:String,value:String)
}
