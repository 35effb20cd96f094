/*
 * Holds one user's id, name and avatar along with the integer values is_tingtingid and is_follow,
 * printable through toString.
 */
package com.dalravik.tingting.bean

data class DynamicUserInfo(
    var user_id: String,
    var name: String,
    var avatar: String,
    var is_tingtingid: Int,
    var is_follow: Int
) {
    override fun toString(): String {
        return "DynamicUserInfo(user_id=$user_id, name=$name, avatar=$avatar, is_tingtingid=$is_tingtingid, is_follow=$is_follow)"
    }
}
