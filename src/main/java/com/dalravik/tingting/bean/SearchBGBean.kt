/*
 * Holds one search result's text and times; only serviceTime is mutable.
 */
package com.dalravik.tingting.bean

data class SearchBGBean(
    val  content: String,
    val img: String,
    val title: String,
    val sub_title : String,
    val time : Int,
    var  serviceTime : Int,
    val  apt : String
)
