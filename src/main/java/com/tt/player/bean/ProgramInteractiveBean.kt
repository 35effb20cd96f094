/*
 * Carries one program's radio and program ids, cover, name, description, st and et strings and an
 * optional anchor list. It can pass between Android components as a Parcel: fields are written in
 * declaration order and read back in that same order.
 */
package com.tt.player.bean

import android.os.Parcel
import android.os.Parcelable

data class ProgramInteractiveBean(
    val h_radio_id: String,
    val h_program_id: String,
    val cover: String,
    val name: String,
    val description: String,
    val st: String,
    val et: String,
    val anchor: List<String>?
): Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. A null string comes back as empty, while a null anchor list stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(h_radio_id)
        parcel.writeString(h_program_id)
        parcel.writeString(cover)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(st)
        parcel.writeString(et)
        parcel.writeStringList(anchor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding beans from a Parcel. newArray returns
     * only nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ProgramInteractiveBean> {
        override fun createFromParcel(parcel: Parcel): ProgramInteractiveBean {
            return ProgramInteractiveBean(parcel)
        }

        override fun newArray(size: Int): Array<ProgramInteractiveBean?> {
            return arrayOfNulls(size)
        }
    }
}
