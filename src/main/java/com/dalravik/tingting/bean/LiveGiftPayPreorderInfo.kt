package com.dalravik.tingting.bean

//直播创建支付订单返回的实体
data class LiveGiftPayPreorderInfo(
    val prepay_id: String,
    val nonce_str: String,
    val sign: String,
    val timestamp: Int,
    val out_trade_no: String
)
