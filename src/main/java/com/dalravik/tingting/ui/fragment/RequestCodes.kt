/*
 * Two request codes built on the base 3 shl 12, which is 12288, so A is 12289 and B is 12290, and
 * the low bits keep them distinct.
 */
package com.dalravik.tingting.ui.fragment

object RequestCodes {
    const val REQUEST_CODE_A = 3 shl 12 or 1
    const val REQUEST_CODE_B = 3 shl 12 or 2
}
