package com.dalravik.tingting.ui.adapter

/**
 * 作品item的布局类型枚举
 */
enum class ProductionItemLayoutEnum {

    /**
     * 专辑布局
     */
    ITEM_LAYOUT_ALBUM,
    /**
     * 直接音频
     */
    ITEM_LAYOUT_AUDIO

}
