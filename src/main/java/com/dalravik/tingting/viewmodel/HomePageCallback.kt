/*
 * Lets the home page logic drive its screen: channel data or an empty result, hot words, a small
 * activity layout, banner audio play or stop, activity popups tagged with their data source, album
 * opening and gray mode.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.ActivitySmallBean
import com.dalravik.tingting.bean.ChannelBean

interface HomePageCallback {

    fun callbackChannelBean(channelBean: ChannelBean)

    fun callbackChannelEmptyData()

    fun callbackHotWordData(list: List<String>)

    //展示小活动
    fun showSmallActionLayout(path: String, linkUrl: String)

    //播放（取消播放）头部Banner的音频
    fun playAlbumAudio(url: String, albumId: String)

    fun onActivitySmallPopupData(activitySmallBean: ActivitySmallBean, sourcesEnum: HomePageDataSourcesEnum)

    fun openAlbumDetailActivity(albumId: String)

    fun showGrayModel()

    /**
     * Channel failures and album info failures come through separate methods, each with its own
     * code and message.
     */
    fun onChannelExceptionCallBack(errorCode:Int, errorMsg:String)
    fun onAlbumInfoExceptionCallBack(errorCode: Int, errorMsg: String)
}
