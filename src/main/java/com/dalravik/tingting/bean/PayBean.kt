/*
 * Holds one album's display fields and two prices, all kept as strings.
 */
package com.dalravik.tingting.bean

data class PayBean(
    val h_album_id: String,
    val cover: String,
    val title: String,
    val description: String,
    val origin_price: String,
    val price: String,
    val label: String
) {
    /**
     * Prints each value inside single quotes, unlike the generated data-class form, so surrounding
     * spaces show.
     */
    override fun toString(): String {
        return "PayBean(h_album_id='$h_album_id', cover='$cover', title='$title', description='$description', origin_price='$origin_price', price='$price', label='$label')"
    }
}
