/*
 * Describes the album range of a coupon and makes it Parcelable. writeToParcel writes type,
 * album_id and album_name in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponRangeInfo(
    //优惠券使用范围类型
    val type: Int,
    //专辑id
    val album_id: String,
    //专辑名称
    val album_name: String
) : Parcelable {

    /**
     * Must mirror writeToParcel field for field; a null string makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(album_id)
        parcel.writeString(album_name)
    }

    /**
     * Zero signals that no file descriptors are contained.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponRangeInfo> =
            object : Parcelable.Creator<CouponRangeInfo> {
                override fun createFromParcel(parcel: Parcel): CouponRangeInfo {
                    return CouponRangeInfo(parcel)
                }

                // Fills the array with nulls; Android populates the entries afterward.
                override fun newArray(size: Int): Array<CouponRangeInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
