/*
 * Holds WaterfallFlowInfo items plus an id list, list type and box id.
 */
package com.dalravik.tingting.bean

data class WaterfallFlowBean(
        val list: List<WaterfallFlowInfo>,
        val id_list: List<String>,
        val list_type: String,
        val box_id: String
)
