/*
 * Holds is_show, type and content, and writes out equals and hashCode so that they compare all
 * three fields, as generated ones would.
 */
package com.dalravik.tingting.bean

data class ModelMoreInfo(val is_show: Int,
                         val type: Int,
                         val content: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of exactly this class are equal
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast succeeds.
        other as ModelMoreInfo

        if (is_show != other.is_show) return false
        if (type != other.type) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31. For example, with is_show=1 and type=2, result is
        // 31*1+2=33, then 31*33 plus the hash of content.
        var result = is_show
        result = 31 * result + type
        result = 31 * result + content.hashCode()
        return result
    }
}
