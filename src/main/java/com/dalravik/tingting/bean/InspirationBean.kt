/*
 * Pairs a text with a whole-number count.
 */
package com.dalravik.tingting.bean

/**
 * Both fields are required and read-only.
 */
data class InspirationBean(val text: String, val number: Int)
