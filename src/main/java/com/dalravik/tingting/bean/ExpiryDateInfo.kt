/*
 * Holds the integer pair s_t and e_t as a Parcelable so the pair can pass between Android
 * components.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ExpiryDateInfo(
    val s_t: Int,
    val e_t: Int
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    /**
     * Writes s_t and then e_t, and the Parcel constructor reads them in that order, so changing
     * the order on only one side would swap the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(s_t)
        writeInt(e_t)
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "ExpiryDateInfo(s_t=$s_t, e_t=$e_t)"
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ExpiryDateInfo> = object : Parcelable.Creator<ExpiryDateInfo> {
            override fun createFromParcel(source: Parcel): ExpiryDateInfo = ExpiryDateInfo(source)
            override fun newArray(size: Int): Array<ExpiryDateInfo?> = arrayOfNulls(size)
        }
    }
}
