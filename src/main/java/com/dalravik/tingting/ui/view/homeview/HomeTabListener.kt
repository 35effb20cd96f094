/*
 * Declares the callbacks a home tab uses to change the window bar's colour mode and to switch the
 * pager to a channel.
 */
package com.dalravik.tingting.ui.view.homeview

import com.dalravik.tingting.bean.ChannelInfo

interface HomeTabListener {
    fun updateWindowTableBarInvertColorsStats(mode: Boolean)
    fun updateViewPager(channelInfo: ChannelInfo)
}
