/*
 * Holds the same two-int Parcelable shape as ExpiryDateInfo but as a separate type, so parcels of
 * the two classes are written and read independently.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ExpiryDateInfoV54(
    val s_t: Int,
    val e_t: Int
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    /**
     * The write order here must match the constructor's reads: s_t first, then e_t.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(s_t)
        writeInt(e_t)
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "ExpiryDateInfoV54(s_t=$s_t, e_t=$e_t)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExpiryDateInfoV54> =
            object : Parcelable.Creator<ExpiryDateInfoV54> {
                // Rebuilds an instance through the Parcel constructor; newArray returns an array
                // of nulls for the caller to fill.
                override fun createFromParcel(source: Parcel
): ExpiryDateInfoV54 = ExpiryDateInfoV54(source)
                override fun newArray(size: Int): Array<ExpiryDateInfoV54?> = arrayOfNulls(size)
            }
    }
}
