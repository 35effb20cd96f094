/*
 * Carries a membership name and id through a Parcel; writeToParcel and the Parcel constructor must
 * use the same name-then-id order for a round trip to match.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 可用会员信息
 */
@Keep
data class CouponAvailableVipsV54(
    val vip_name :String,
    val vip_id:String,
):Parcelable{
    /**
     * A null read becomes an empty string, keeping both fields non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Writes vip_name first, matching the constructor's first read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vip_name)
        parcel.writeString(vip_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponAvailableVipsV54> {
        override fun createFromParcel(parcel: Parcel): CouponAvailableVipsV54 {
            return CouponAvailableVipsV54(parcel)
        }

        override fun newArray(size: Int): Array<CouponAvailableVipsV54?> {
            return arrayOfNulls(size)
        }
    }
}
