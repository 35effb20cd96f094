package com.dalravik.tingting.bean

/**
 * One station of the broadcast content list. is_acting is 1 while a programme is on air; apt is
 * the cursor sent back for the next page.
 */
data class TtRadioListInfo(
    val id: String,
    val img: String,
    val radio_name: String,
    val program_name: String,
    val anchor: List<String>,
    val is_acting: Int,
    val apt: String
)
