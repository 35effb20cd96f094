/*
 * Holds one scheduled program slot with its booking state; appointment is the only mutable
 * property, so it can change after construction.
 */
package com.dalravik.tingting.bean

data class ProgramApptInfo(val h_radio_id: String,
                           val h_program_id: String,
                           val h_program_guide_id: String,
                           val cover: String,
                           val program_name: String,
                           val topic: String,
                           val st: Long,
                           val et: Long,
                           val radio_name: String,
                           var appointment: Int /*0 未预约1 已预约 */)
