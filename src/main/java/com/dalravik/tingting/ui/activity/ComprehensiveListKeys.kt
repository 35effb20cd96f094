/*
 * Holds the string extra keys for the comprehensive list screen, all sharing the
 * key:comprehensive_list_ prefix so they stay distinct from other screens' extras.
 */
package com.dalravik.tingting.ui.activity

/**
 * @description：综合列表页
 */
object ComprehensiveListKeys {
    const val backTextKey = "key:comprehensive_list_back_text"
    const val titleTextKey = "key:comprehensive_list_title_text"

    /**
     * 列表分类关键字
     */
    const val typeTextKey = "key:comprehensive_list_type_text"

    /**
     * 传过来的内容
     */
    const val contentTextKey = "key:comprehensive_list_content_text"
}
