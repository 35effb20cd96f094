/*
 * Pairs one year String with a mutable list of month Strings.
 */
package com.dalravik.tingting.bean

data class HasAudioDate(
        val year: String,
        val month: MutableList<String>
)
