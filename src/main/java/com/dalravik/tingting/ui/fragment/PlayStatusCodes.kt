/*
 * Int play status constants built with bit shifts, where each name carries the decimal value. For
 * example, 1 shl 13 is 8192, so STATUS_CODE_8197 is 8192 or 4 or 1. Kotlin groups infix calls left
 * to right, so the inner shifts need parentheses: without them, 1 shl 13 or 1 shl 1 would become
 * 8193 shl 1, which is 16386.
 */
package com.dalravik.tingting.ui.fragment

object PlayStatusCodes {
    const val STATUS_CODE_1 = 1 shl 0
    const val STATUS_CODE_2 = 1 shl 1
    const val STATUS_CODE_3 = 1 shl 1 or 1
    const val STATUS_CODE_4 = 1 shl 2
    const val STATUS_CODE_8193 = 1 shl 13 or 1
    const val STATUS_CODE_8194 = 1 shl 13 or (1 shl 1)
    const val STATUS_CODE_8196 = 1 shl 13 or (1 shl 2)
    const val STATUS_CODE_8197 = 1 shl 13 or (1 shl 2) or 1
    const val STATUS_CODE_8198 = 1 shl 13 or (1 shl 2) or (1 shl 1)
    const val STATUS_CODE_8199 = 1 shl 13 or (1 shl 2) or (1 shl 1) or 1
    const val STATUS_CODE_8200 = 1 shl 13 or (1 shl 3) //播放完毕
    const val STATUS_CODE_8201 = 1 shl 13 or (1 shl 3) or 1
    const val STATUS_CODE_8208 = 1 shl 13 or (1 shl 4)
    const val STATUS_CODE_8209 = 1 shl 13 or (1 shl 4) or 1
    const val STATUS_CODE_8211 = 1 shl 13 or (1 shl 4) or (1 shl 1) or 1
    const val STATUS_CODE_8212 = 1 shl 13 or (1 shl 4) or (1 shl 2) //等待网络中

}
