/*
 * Parcels the same two status ints as CouponStatus, is_used then is_invalid, and is the status
 * type nested in CouponInfoV54. Only the class name differs from CouponStatus.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

//是否已使用  是否未失效
data class CouponStatusV54(
        val is_used:Int,
        val is_invalid:Int
):Parcelable{
    /**
     * Swapping these two reads would silently exchange the used and invalid flags, because both
     * fields are plain ints.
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

    /**
     * The named companion becomes the static CREATOR that readParcelable in CouponInfoV54 needs.
     */
    companion object CREATOR : Parcelable.Creator<CouponStatusV54> {
        override fun createFromParcel(parcel: Parcel): CouponStatusV54 {
            return CouponStatusV54(parcel)
        }

        override fun newArray(size: Int): Array<CouponStatusV54?> {
            return arrayOfNulls(size)
        }
    }

}
