/*
 * Pairs a list of CarouselBean items with one RecommendBean value.
 */
package com.dalravik.tingting.bean

import com.tt.base.bean.CarouselBean

data class PayFineHeadBean(
    val carousel: List<CarouselBean>,
    val recommend: RecommendBean
)
