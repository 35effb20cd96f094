/*
 * Describes one coupon by id and name plus four optional nested parts, and carries it through a
 * Parcel; writeToParcel writes the fields in declaration order, and the Parcel constructor reads
 * them back in that order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CouponInfo(
    val coupons_id: String,
    val name: String,
    val coupons: CouponTypeInfo?,
    val target: CouponTarget?,
    val available: ExpiryDateInfo?,
    val status: CouponStatus?
) : Parcelable {

    /**
     * Each nested read passes its own class loader; a nested part that was written as null reads
     * back as null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readParcelable<CouponTypeInfo>(
            CouponTypeInfo::class.java.classLoader),
        source.readParcelable<CouponTarget>(
            CouponTarget::class.java.classLoader),
        source.readParcelable<ExpiryDateInfo>(
            ExpiryDateInfo::class.java.classLoader),
        source.readParcelable<CouponStatus>(
            CouponStatus::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(coupons_id)
        dest.writeString(name)
        // The nested parts are written with flags 0, not with the incoming flags.
        dest.writeParcelable(coupons, 0)
        dest.writeParcelable(target, 0)
        dest.writeParcelable(available, 0)
        dest.writeParcelable(status, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponInfo> = object : Parcelable.Creator<CouponInfo> {
            override fun createFromParcel(source: Parcel): CouponInfo = CouponInfo(source)
            override fun newArray(size: Int): Array<CouponInfo?> = arrayOfNulls(size)
        }
    }
}
