/*
 * Callbacks for a voice introduction edit: file upload with object key, upload progress and its
 * end, success, and updated content with time.
 */
package com.dalravik.tingting.ui.activity

/**
 * 语音简介内容页面编辑完成回调
 */
interface VoiceIntroductionEditListener {
    fun uploadVoiceIntroductionFile(objectKey:String,filePath:String)
    fun updateProgress(progress:Long)
    fun finishProgress()
    fun editVoiceIntroductionSuccess()
    fun updateIntroductionContent(time:Int,content:String)
}
