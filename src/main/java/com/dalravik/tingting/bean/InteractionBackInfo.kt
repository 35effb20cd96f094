/*
 * Carries one interaction record as a data class whose twenty-two constructor fields give it
 * equality, hashing, copy and component functions.
 */
package com.dalravik.tingting.bean

/**
 * Every field is required, with no defaults or nullable types. The val references cannot be
 * reassigned, but msg_list, face_list and anchor are ArrayList instances whose contents can still
 * change, and such changes alter equals and hashCode results.
 */
data class InteractionBackInfo(val type: Int,
                               val content: String,
                               val img: String,
                               val topic1: String,
                               val topic2: String,
                               val topic_type: Int,
                               val msg_list: ArrayList<String>,
                               val face_list: ArrayList<String>,
                               val is_acting: Int,
                               val hot: Int,
                               val status: Int,
                               val h_program_id: String,
                               val program_name: String,
                               val st: Int,
                               val et: Int,
                               val radio_id: String,
                               val radio_name: String,
                               val anchor: ArrayList<String>,
                               val audio_id: String,
                               val audio_duration: Int,
                               val sub_type: Int,
                               val apt: String)
