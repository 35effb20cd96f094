package com.dalravik.tingting.bean

/**
 * @Describe 投票选项
 */
data class VotingOptionsBean(
        val total: Int,
        val title: String,
        val option: List<OptionBean>
)
