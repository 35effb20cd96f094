package com.dalravik.tingting.bean

/**
 * 最新一期 topic、推荐 topic
 */
data class TopicIndexBean(
        var best_recommend: List<Topic>,
        var latest_update: List<Topic>
)
