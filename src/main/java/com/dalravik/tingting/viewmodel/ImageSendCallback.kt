/*
 * Turns a finished file upload into a chat message. Invoking it with the upload result does one of
 * two things. When newImage is set, it sends the image alone through sendWhisperOrNewImage.
 * Otherwise it wraps the URLs and thumbnail size in an ImageMessageBase and sends that with the
 * captured text through sendImgTxtMsg. In both cases nothing is sent when getChatUtils() returns
 * null.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.ImageMessageBase
import com.tt.base.bean.FileUploadResInfo

internal class ImageSendCallback(private val newImage: Boolean, private val model: LiveViewModel, private val text: String) : (FileUploadResInfo) -> Unit {
        private fun sendImageMessage(fileInfo: FileUploadResInfo) {
            if (newImage) {
                model.getChatUtils()?.sendWhisperOrNewImage(fileInfo.thumbnail_url, fileInfo.url, fileInfo.thumbnail_width, fileInfo.thumbnail_height, fileInfo.uni_id)
            } else {
                val imgBase = ImageMessageBase()
                imgBase.imageUri = fileInfo.url
                imgBase.setmThumUri(fileInfo.thumbnail_url)
                imgBase.setThumbnail_width(fileInfo.thumbnail_width.toString())
                imgBase.setThumbnail_height(fileInfo.thumbnail_height.toString())
                model.getChatUtils()?.sendImgTxtMsg(text, imgBase, fileInfo.uni_id)
            }
        }

        override fun invoke(fileInfo: FileUploadResInfo) {
            sendImageMessage(fileInfo)
        }
    }
