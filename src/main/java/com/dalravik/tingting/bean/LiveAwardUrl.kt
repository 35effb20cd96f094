/*
 * Wraps a single read-only url string; equality and hashing use only it.
 */
package com.dalravik.tingting.bean

data class LiveAwardUrl( val url: String)
