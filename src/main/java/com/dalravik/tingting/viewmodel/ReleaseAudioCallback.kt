/*
 * Reports an audio release: success carries audio and recommender ids, while failure's exception
 * may be null.
 */
package com.dalravik.tingting.viewmodel

import com.tt.common.net.exception.ApiException2

interface ReleaseAudioCallback {
    fun releaseAudioSuccess(audioId: String, recommendByUserId: String)

    fun releaseAudioFail(exceptionBean: ApiException2?)

}
