/*
 * Describes where a coupon may be used: an int target type plus optional album and member lists.
 * Parceling writes the type, then albums, then vips. Reading rebuilds each list through its
 * element type's CREATOR in the same order. A null list round-trips as null.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

//使用限制（全部 部分限制，查看详情）
data class CouponTargetV54(
        //目标类型
        val type:Int,
        //可用的专辑列表
        var albums:List<CouponAvailableAlbumV54>?,
        //可用的会员列表
        var vips:List<CouponAvailableVipsV54>?
):Parcelable{
        /**
         * Reading vips before albums would decode album data with the vips creator, so these two
         * calls must keep the write order.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.createTypedArrayList(CouponAvailableAlbumV54.CREATOR),
                parcel.createTypedArrayList(CouponAvailableVipsV54.CREATOR)
        ){
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(type)
                // Each typed list is written as a count followed by its elements, or as a null
                // marker when the list is null.
                parcel.writeTypedList(albums)
                parcel.writeTypedList(vips)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CouponTargetV54> {
                override fun createFromParcel(parcel: Parcel): CouponTargetV54 {
                        return CouponTargetV54(parcel)
                }

                override fun newArray(size: Int): Array<CouponTargetV54?> {
                        return arrayOfNulls(size)
                }
        }

}
