package com.dalravik.tingting.common.utils

/**
 * Emoji in texts the server stores: it keeps characters outside the basic plane as escapes of a
 * backslash, "u" and four hex digits (one per UTF-16 unit); these turn them back into the
 * characters.
 */
object EmojiUtils {
    private val escape = Regex("\\\\" + "u([0-9a-fA-F]{4})")

    /** The text with every such escape replaced by its character; null gives "". */
    fun decode(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return escape.replace(text) { it.groupValues[1].toInt(16).toChar().toString() }
    }

    fun replaceEmp(text: String?): String = decode(text)

    fun parseEmoji(text: String?): String = decode(text)

    fun formatText(text: String?): String = decode(text)
}
