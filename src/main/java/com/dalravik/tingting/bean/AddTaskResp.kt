/*
 * Data class holding a single h_audio_id string.
 */
package com.dalravik.tingting.bean

data class AddTaskResp(val h_audio_id:String)
