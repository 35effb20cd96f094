/*
 * Describes one carousel entry that can be sent through an Android Parcel. writeToParcel writes
 * the int and then the two strings, and the Parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class CarouselBean(
    val content_type_id:Int,
    val content:String,
    val file_url:String
): Parcelable {
    /**
     * Reads must follow the write order exactly; !! throws if a string came back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun toString(): String {
        return "CarouselBean(content_type_id=$content_type_id, content='$content', file_url='$file_url')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(content_type_id)
        parcel.writeString(content)
        parcel.writeString(file_url)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselBean> =
            object : Parcelable.Creator<CarouselBean> {
                override fun createFromParcel(parcel: Parcel): CarouselBean {
                    return CarouselBean(parcel)
                }

                override fun newArray(size: Int): Array<CarouselBean?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
