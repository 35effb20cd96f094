package com.tt.common.utils

import java.security.MessageDigest

/**
 * Hashes that name cache files, and the short form of large counts.
 */
object HashUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }

    @JvmStatic
    fun hashKey(text: String): String = hash(text)

    /**
     * Counts up to 9999 stay as they are; larger ones are shown in units of 10000 ("w") with one
     * decimal, cut rather than rounded: 12345 gives "1.2w", 10000 gives "1.0w".
     */
    @JvmStatic
    fun formatCount(count: Int): String {
        if (count <= 9999) {
            return count.toString()
        }
        return "${count / 10000}.${count % 10000 / 1000}w"
    }

    @JvmStatic
    fun formatNum(count: Int): String = formatCount(count)
}
