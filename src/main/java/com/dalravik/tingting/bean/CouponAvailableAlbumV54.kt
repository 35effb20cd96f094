/*
 * Carries the same two-string album record as the plain album class, but as its own type; CREATOR
 * hands each Parcel to the secondary constructor, which reads name then id.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 可用专辑信息
 */
@Keep
data class CouponAvailableAlbumV54(
    val album_name :String,
    val album_id:String,
):Parcelable{
    /**
     * Swapping these two reads would put the id into album_name; a null read becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(album_name)
        parcel.writeString(album_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponAvailableAlbumV54> {
        override fun createFromParcel(parcel: Parcel): CouponAvailableAlbumV54 {
            return CouponAvailableAlbumV54(parcel)
        }

        override fun newArray(size: Int): Array<CouponAvailableAlbumV54?> {
            return arrayOfNulls(size)
        }
    }
}
