/*
 * Holds one coupon record (id, display name, amount info, usage target, validity and used/invalid
 * status) and carries it across Android Parcels. The secondary constructor reads two strings and
 * then four nested parcelables in exactly the order writeToParcel writes them, so both must change
 * together. Any of the four nested objects may be null and comes back null. CREATOR rebuilds
 * instances by delegating to that constructor.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/*
{
    //优惠券id
    "coupons_id": "460113603808722944",
    //优惠券的名字（立减，满减，全场免）
    "name":"满100-20",
    //优惠券金额信息
    "coupons":{"type":2,"condition_price": "100","coupons_price": "20"},
    //使用限制（全部 部分限制，查看详情）
    "target":{"type":2,"albums": [{"album_id":"460140300823306240","name": "公园的鹅"},{"album_id":"460141116139745280","name":"公园的鸭"}],"vips":[{"vips_id":"","name":""}]},
    //有效期信息
    "available":{"is_dynamic":0,"expiration_date": "2021-02-18","valid_time": "10小时"},
    //是否已使用  是否未失效
    "status": {"is_used": 1, "is_invalid": 0}
}*/
data class CouponInfoV54(
        //优惠券id
        val coupons_id: String,
        //优惠券的名字（立减，满减，全场免）
        val name:String,
        //优惠券金额信息
        val coupons:CouponTypeInfoV54?,
        //使用限制（全部 部分限制，查看详情）
        val target: CouponTargetV54?,
        //有效期信息
        val available: ExpiryDateInfoV54?,
        //是否已使用  是否未失效
        val status: CouponStatusV54?,
) : Parcelable {
    /**
     * A null string read back becomes "", so the two non-null String fields never receive null
     * even from a malformed parcel.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readParcelable<CouponTypeInfoV54?>(CouponTypeInfoV54::class.java.classLoader),
            source.readParcelable<CouponTargetV54?>(CouponTargetV54::class.java.classLoader),
            source.readParcelable<ExpiryDateInfoV54?>(ExpiryDateInfoV54::class.java.classLoader),
            source.readParcelable<CouponStatusV54?>(CouponStatusV54::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(coupons_id)
        writeString(name)
        // A null nested object is written as a null marker and readParcelable returns null for it.
        // Flag 0 is passed instead of forwarding flags.
        writeParcelable(coupons, 0)
        writeParcelable(target, 0)
        writeParcelable(available, 0)
        writeParcelable(status, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponInfoV54> = object : Parcelable.Creator<CouponInfoV54> {
            override fun createFromParcel(source: Parcel): CouponInfoV54 = CouponInfoV54(source)
            override fun newArray(size: Int): Array<CouponInfoV54?> = arrayOfNulls(size)
        }
    }
}
