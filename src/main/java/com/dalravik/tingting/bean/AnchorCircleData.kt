/*
 * Groups the carousel entries, hosts and hot timeline posts, each held in a mutable ArrayList.
 */
package com.dalravik.tingting.bean

data class AnchorCircleData(var carousel: ArrayList<AnchorCircleCarousel>,
                            var host: ArrayList<AnchorCircleHost>,
                            var hot_timeline: ArrayList<AnchorCircleHotTLine>
)
