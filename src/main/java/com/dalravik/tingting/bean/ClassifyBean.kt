/*
 * Immutable key and value string pair; equality and hashing use both strings.
 */
package com.dalravik.tingting.bean

data class ClassifyBean(  val key: String,
                       val value: String){
    override fun toString(): String {
        return "BroadcastDFClassBean(key='$key', value='$value')"
    }
}
