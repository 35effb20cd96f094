/*
 * Reports a page request as a page status, success with a code, or an integer error.
 */
package com.dalravik.tingting.viewmodel

/**
 * 页面请求数据的监听回调
 *
 */
interface PageRequestCallback {


    /**
     * 显示暂无数据页面
     */
    fun pageStatsFun(pageStats: Int)

    /*
     * 获取数据成功
     * */
    fun reqSuc(code: String)

    fun failFun(errCode: Int)

}
