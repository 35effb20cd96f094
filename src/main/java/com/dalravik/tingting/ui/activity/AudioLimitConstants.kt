/*
 * Groups three compile-time constants of different types: a Double ratio, a Long duration limit
 * and an Int request code.
 */
package com.dalravik.tingting.ui.activity

/**
 * @description：语音简介音频时长限制keys
 */
object AudioLimitConstants {

    /**
     * 默认倍率
     */
    const val defaultRatio = 12600.00

    const val durationLimit = 480L

    /**
     * voiceIntroductionRequestCode
     */
    const val requestCode = 12289
}
