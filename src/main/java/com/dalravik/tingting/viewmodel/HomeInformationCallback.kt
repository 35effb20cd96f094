/*
 * Lets home information loading report to its screen: failure, loading done, no-network or offline
 * pages, channel results paired with a code, and further pages of feed or waterfall items.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.WaterfallFlowInfo

interface HomeInformationCallback {
    fun exceptionFun()

    /*
    关闭页面加载动画，并且显示内容页面
     */
    fun closeLoading()

    //获取无网络数据回调

    fun showErrorNetWorkPage()

    fun showOfflinePage()

    // 获取频道信息
    fun responseChannelInformation(code: String, resList: List<ChannelModelBean>)


    // 获取信息流更多数据(上拉加载更多)
    fun informationFlowMoreData(resList: List<HomeInformationBean>)

    fun responseWaterfallFlowMoreData(responseList: List<WaterfallFlowInfo>)
}
