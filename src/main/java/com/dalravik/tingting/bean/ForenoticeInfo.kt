/*
 * Pairs a chatroome_id with an h_live_id; the class body adds nothing.
 */
package com.dalravik.tingting.bean

data class ForenoticeInfo(
    val chatroome_id: String,
    val h_live_id: String
) {

}
