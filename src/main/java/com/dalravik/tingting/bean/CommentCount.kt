/*
 * Wraps one mutable Int total in a data class.
 */
package com.dalravik.tingting.bean

data class CommentCount(
    var total:Int
)
