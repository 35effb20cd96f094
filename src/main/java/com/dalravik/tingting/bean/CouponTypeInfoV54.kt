/*
 * Carries a coupon's type and its two price strings through a Parcel, so it can be passed between
 * Android components; the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * *代金券*满减券称号*
 * @Description:  CouponTypeInfoV54
 */
data class CouponTypeInfoV54(
        val type: Int,
        val condition_price: String,//条件价格-抵扣的价格
        val coupons_price: String//条件价格
) : Parcelable {
    /**
     * Reads the int type, then condition_price, then coupons_price; a null string read back
     * becomes empty, so the non-null properties always get a value.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeString(condition_price)
        writeString(coupons_price)
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "CouponTypeInfoV54(type=$type, condition_price=$condition_price, coupons_price=$coupons_price)"
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CouponTypeInfoV54> = object : Parcelable.Creator<CouponTypeInfoV54> {
            override fun createFromParcel(source: Parcel): CouponTypeInfoV54 = CouponTypeInfoV54(source)
            override fun newArray(size: Int): Array<CouponTypeInfoV54?> = arrayOfNulls(size)
        }
    }

}
