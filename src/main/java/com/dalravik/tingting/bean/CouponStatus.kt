/*
 * Stores a coupon's is_used and is_invalid flags as two ints and parcels them in that fixed order.
 * The companion object named CREATOR acts as the Parcelable creator.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

//是否已使用  是否未失效
data class CouponStatus(
        val is_used:Int,
        val is_invalid:Int
):Parcelable{
    /**
     * The read order must mirror writeToParcel: is_used first, then is_invalid.
     */
    constructor(parcel: Parcel) : this(

            parcel.readInt(),
            parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(is_used)
        parcel.writeInt(is_invalid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponStatus> {
        override fun createFromParcel(parcel: Parcel): CouponStatus {
            return CouponStatus(parcel)
        }

        override fun newArray(size: Int): Array<CouponStatus?> {
            return arrayOfNulls(size)
        }
    }

}
