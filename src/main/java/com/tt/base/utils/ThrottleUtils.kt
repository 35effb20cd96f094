/*
 * Gates repeated actions: shouldAllow is true when at least 1000 ms have passed since its previous
 * call.
 */
package com.tt.base.utils

class ThrottleUtils {
  companion object{
    private var lastClickTime: Long = 0 //上次点击的时间
    private const val THROTTLE_INTERVAL_MS = 1000 // 时间间隔
    fun shouldAllow(): Boolean { //判断是否可以进行点击 ,不考虑多线程问题,慎用
      val nowTime = System.currentTimeMillis()
      val diffTime = nowTime - lastClickTime
      // Updated even when a call is denied, so steady taps stay blocked.
      lastClickTime = nowTime
      return diffTime >= THROTTLE_INTERVAL_MS
    }
  }
}
