/*
 * Single callback that delivers host recommendation entries as a list.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.HostRecommendInfo

interface HostRecommendCallback {


    //获取主播推荐数据
    fun getRecommendData(infoBeanList: List<HostRecommendInfo>)

}
