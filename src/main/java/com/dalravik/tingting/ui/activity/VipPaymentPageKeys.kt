package com.dalravik.tingting.ui.activity

/**
 * @description：用户VIP付费页面keys
 */
object VipPaymentPageKeys {

    /**
     * 支付页面ID
     */
    const val pageId = "KEY:vip_payment_page_id"

    /**
     * 价格
     */
    const val pagePrice = "KEY:vip_payment_page_price"

    /**
     * 名字
     */
    const val pageName = "KEY:vip_payment_page_name"

    /**
     * 描述
     */
    const val pageDescription = "KEY:vip_payment_page_description"

    /**
     * 封面
     */
    const val pageCover = "KEY:vip_payment_page_cover"

    /**
     * 优惠券id
     */
    const val pageCouponsId = "KEY:vip_payment_page_coupons_id"

    /**
     * 选择的位置
     */
    const val pagePosition = "KEY:vip_payment_page_position"

}
