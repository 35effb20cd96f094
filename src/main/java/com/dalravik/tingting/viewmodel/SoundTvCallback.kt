/*
 * Delivers the sound TV list and item clicks, plus list errors with their code and message.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.SoundTvBean

interface SoundTvCallback {

    fun responseSoundTvData(list: List<SoundTvBean>)

    fun tvItemClick(tvBean: SoundTvBean)

    fun onSoundTvListExceptionCallBack(errorCode:Int, errorMessage:String)

}
