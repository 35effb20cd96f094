/*
 * Carries a coupon's amount rule: an int type, a condition price and a discount price. In the
 * sample the name "满100-20" pairs with condition_price "100" and coupons_price "20". The prices
 * stay strings and are never parsed here. Parceling writes the int first and then the two strings,
 * and the constructor reads them back in that order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/*
CouponInfo

{
    "coupons_id": "460113603808722944",
    "name":"满100-20",
    "coupons":{"type":2,"condition_price": "100","coupons_price": "20"},
    "target":{"type":2,"albums": [{"album_id":"460140300823306240","name": "公园的鹅"},{"album_id":"460141116139745280","name":"公园的鸭"}],"vips":[{"vips_id":"","name":""}]},
    "available":{"is_dynamic":0,"expiration_date": "2021-02-18","valid_time": "10小时"},
    "status": {"is_used": 1, "is_invalid": 0}
}
*/
//优惠券金额信息
data class CouponTypeInfo(
        val type: Int,
        val condition_price: String,
        val coupons_price: String)

    : Parcelable {
    /**
     * A null string read back becomes "", keeping both price fields non-null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: ""
    )

    /**
     * with(dest) yields the Unit of the last writeString, so this still satisfies the Unit return
     * of writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeString(condition_price)
        writeString(coupons_price)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Exposes CREATOR as the static field that readParcelable looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CouponTypeInfo> = object : Parcelable.Creator<CouponTypeInfo> {
            override fun createFromParcel(source: Parcel): CouponTypeInfo = CouponTypeInfo(source)
            override fun newArray(size: Int): Array<CouponTypeInfo?> = arrayOfNulls(size)
        }
    }
}
