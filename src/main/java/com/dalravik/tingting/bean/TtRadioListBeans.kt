package com.dalravik.tingting.bean

/**
 * 广播内容列表: one page of stations; an empty list ends the paging.
 */
data class TtRadioListBeans(val list: List<TtRadioListInfo>)
