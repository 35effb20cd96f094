/*
 * Wraps one PayResp from the Tencent open SDK in a data class.
 */
package com.dalravik.tingting.bean

import com.tencent.mm.opensdk.modelpay.PayResp

data class PayEvent(
    val resp: PayResp
)
