package com.dalravik.tingting.bean

/**
 * @Description:    超级话题
 *                  {"id":"uuid","name":"xxx"}
 */
data class ReplySuperTopic(
    val id: String,
    val name: String
)
