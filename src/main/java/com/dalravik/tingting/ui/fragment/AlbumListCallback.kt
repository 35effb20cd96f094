/*
 * A contract for pushing fetched data to a listener, with one method for album data and one for
 * new-audio data.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.bean.AlbumDroductionInfo
import com.dalravik.tingting.bean.NewAudioBean

interface AlbumListCallback {
    fun updateAlbumList(info: AlbumDroductionInfo)
    fun updateNewAudioList(info: NewAudioBean)
}
