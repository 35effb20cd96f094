/*
 * Immutable key and value string pair; equality and hashing use both fields.
 */
package com.dalravik.tingting.bean

data class ClassTypeInfo(val key: String,val value: String)
