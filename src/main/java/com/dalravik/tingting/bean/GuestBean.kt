/*
 * Holds two String values, link and qrcode_url, with data-class equality.
 */
package com.dalravik.tingting.bean

data class GuestBean(
        val link:String,
        val qrcode_url:String
)
