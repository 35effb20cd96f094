/*
 * Holds the millisecond window that short buffer records are padded to before saving.
 */
package com.tt.player.audio.error

object TimeConstants {
    /**
     * 延迟去获取播放结果
     */
    const val delayMillis = 3000
}
