/*
 * Describes where a coupon may be used: an int target type plus an optional list of albums.
 * Parceling writes the type and then the album list, and reading rebuilds the albums through
 * CouponAvailableAlbum.CREATOR.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

//使用限制（全部 部分限制，查看详情）
data class CouponTarget(
        //目标类型
        val type:Int,
        //可用的专辑列表
        var albums:List<CouponAvailableAlbum>?
):Parcelable{
        /**
         * createTypedArrayList returns null when writeTypedList was given null, so a null albums
         * list stays null rather than turning empty.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.createTypedArrayList(CouponAvailableAlbum.CREATOR)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(type)
                // writeTypedList writes a count and then each album, so it must come after the
                // type, matching the read order.
                parcel.writeTypedList(albums)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CouponTarget> {
                override fun createFromParcel(parcel: Parcel): CouponTarget {
                        return CouponTarget(parcel)
                }

                override fun newArray(size: Int): Array<CouponTarget?> {
                        return arrayOfNulls(size)
                }
        }

}
