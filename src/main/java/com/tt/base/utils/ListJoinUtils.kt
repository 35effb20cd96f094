package com.tt.base.utils

/**
 * Joins anchor names, tags and similar lists into one line of text. A null or empty list, and
 * null or blank items, give nothing.
 */
object ListJoinUtils {

    private const val SEPARATOR = "、"

    @JvmStatic
    fun join(list: List<*>?): String = joinWith(list, SEPARATOR)

    @JvmStatic
    fun joinNames(list: List<*>?): String = join(list)

    @JvmStatic
    fun getAnchor(list: List<*>?): String = join(list)

    @JvmStatic
    fun formatAnchors(list: List<*>?): String = join(list)

    @JvmStatic
    fun joinToString(list: List<*>?): String = join(list)

    /** Comma-separated, for fields that store the list as one string. */
    @JvmStatic
    fun listToString(list: List<*>?): String = joinWith(list, ",")

    @JvmStatic
    fun formatCount(count: Int): String = TextDisplayUtils.formatCount(count)

    private fun joinWith(list: List<*>?, separator: String): String =
            list.orEmpty().map { it?.toString().orEmpty().trim() }.filter { it.isNotEmpty() }
                    .joinToString(separator)
}
