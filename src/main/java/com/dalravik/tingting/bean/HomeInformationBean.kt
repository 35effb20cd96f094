/*
 * Holds one information item: id, title, integer time, image strings, url, source and apt, all
 * read-only.
 */
package com.dalravik.tingting.bean

data class HomeInformationBean
(
        val id:String,
        val title:String,
        val time:Int,
        val img:String,
        val img_gray:String,
        val url:String,
        val source:String,
        val apt:String
)
