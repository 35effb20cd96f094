/*
 * Tracks when a list's first refresh runs: immediately, deferred, or already done.
 */
package com.dalravik.tingting.ui.fragment

enum class LoadingEnum {
    // 默认加载方法
    DEFAULT_LOADING,

    //第一次加载使用使用
    FIRST_LOADING,

    //非第一次加载使用
    NON_FIRST_LOADING
}
