/*
 * Pairs one LiveAnchorInfoa record with a mutable-reference list of LiveBackRecord entries.
 */
package com.dalravik.tingting.bean

data class LiveAnchorInfo(var info: LiveAnchorInfoa, var back_record: List<LiveBackRecord>)
