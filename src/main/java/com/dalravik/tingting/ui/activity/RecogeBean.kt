/*
 * Immutable data class pairing a content string with a RecogeTypeEnum value.
 */
package com.dalravik.tingting.ui.activity

data class RecogeBean(val content: String, val type: RecogeTypeEnum)
