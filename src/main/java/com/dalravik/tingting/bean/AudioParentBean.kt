package com.dalravik.tingting.bean

/**
 * 单集和专辑参数
 */
data class AudioParentBean(
	val type: Int,
	val h_parent_id: String,
	val title: String,
	val cover: String,
	val anchor: List<String>,
	val is_subscribe: Int,
	var sort: Int,
	var is_free: Int = 1
)
