/*
 * Immutable id and name pair, both held as required strings.
 */
package com.dalravik.tingting.bean

data class RadioAreaInfo(val id: String, val name: String)
