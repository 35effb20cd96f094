/*
 * Combines a LiveTurn1 and a BroadTurn2 with a server_time that can be reassigned later.
 */
package com.dalravik.tingting.bean

data class SceneChangeTops(
    val turn1: LiveTurn1,
    val turn2: BroadTurn2,
    var server_time: Int
)
