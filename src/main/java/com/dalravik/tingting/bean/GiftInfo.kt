/*
 * Mutable gift record whose img starts as an empty GiftImageInfo, never null.
 */
package com.dalravik.tingting.bean

class GiftInfo {

    var id=0
    var name:String? = null
    var price = 0
    var img = GiftImageInfo()

}
