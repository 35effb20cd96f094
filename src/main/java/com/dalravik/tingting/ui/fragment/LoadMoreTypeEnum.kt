/*
 * Names the load-more footer styles: one default and two home-page variants.
 */
package com.dalravik.tingting.ui.fragment

/**
 * 加载更多样式类型
 */
enum class LoadMoreTypeEnum {
    LOAD_MORE_DEFAULT_TYPE,
    LOAD_MORE_CUSTOM_HOME_PAGE_WATERFALL_FLOW_TYPE,
    LOAD_MORE_CUSTOM_HOME_PAGE_INFORMATION_FLOW_TYPE
}
