/*
 * Exposes share info and share errors from ShareRepository and forwards share requests by type, id
 * and platform.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dalravik.tingting.repository.ShareRepository

class ShareViewModel(context: Application) : AndroidViewModel(context) {
    val shareRepository = ShareRepository()
    fun getShareInfo() = shareRepository.shareInfoData

    fun share(type: String, id: String, platform: String) {
        shareRepository.share(type, id, platform)
    }

    fun getShareErrors() = shareRepository.errorData
}
