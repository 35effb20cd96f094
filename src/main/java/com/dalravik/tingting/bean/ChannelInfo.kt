/*
 * Describes one channel by id, name and two integer flags, with equality narrowed to id and name.
 */
package com.dalravik.tingting.bean

data class ChannelInfo(
    val id: String,
    val name: String,
    val is_new:Int,
    val is_fixed:Int

) {
    // Equality and hash only consider id and name
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or an object of another runtime class is never equal.
        if (javaClass != other?.javaClass) return false

        other as ChannelInfo

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Combining id and name with multiplier 31 keeps hashing consistent with equals, so equal
        // channels land in the same hash bucket.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }
}
