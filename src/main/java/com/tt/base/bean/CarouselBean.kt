/*
 * Home carousel item that implements Parcelable so it can travel in a Parcel between Android
 * components. The secondary constructor reads a Parcel, CREATOR builds instances through it, and
 * writeToParcel writes the same five fields in the same order. equals, hashCode and toString are
 * written out by hand over all five fields.
 */
package com.tt.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * name:CarouselBean
 * des:首页轮播图bean
 */
data class CarouselBean(val content_type_id : Int,
                        val content : String,
                        val file_url : String, //图片地址  ?
                        val mp_id : String, //小程序Id  ?
                        val mp_path : String): Parcelable{
    /**
     * Reads an int and then four strings, in exactly the order writeToParcel writes them;
     * reordering either side puts values in the wrong fields. A null string comes back as "".
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()?:"",
            source.readString()?:"",
            source.readString()?:"",
            source.readString()?:""
    )
    companion object {
        // @JvmField exposes CREATOR as a static field, which is where Android looks for a
        // Parcelable's creator.
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselBean> = object : Parcelable.Creator<CarouselBean> {
            override fun createFromParcel(source: Parcel): CarouselBean {
                return CarouselBean(source)
            }

            override fun newArray(size: Int): Array<CarouselBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
       // A null other has a null javaClass, which never matches, so comparing with null returns
       // false.
       if (other?.javaClass != CarouselBean::class.java)
            return  false

        other as CarouselBean

        if (content_type_id != other.content_type_id) return false

        if (content != other.content) return  false

        if (file_url != other.file_url) return  false

        if (mp_id != other.mp_id) return  false

        if (mp_path != other.mp_path) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds all five fields with the multiplier 31, using the same fields equals compares, so
        // equal beans give equal hashes.
        var  result = content_type_id
        result = 31 * result + content.hashCode()
        result = 31 * result + file_url.hashCode()
        result = 31 * result + mp_id.hashCode()
        result = 31 * result + mp_path.hashCode()

        return result
    }

    override fun toString(): String {
        return "CarouselBean(content_type_id=$content_type_id, content='$content', file_url='$file_url', mp_id='$mp_id', mp_path='$mp_path')"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(content_type_id)
        writeString(content)
        writeString(file_url)
        writeString(mp_id)
        writeString(mp_path)
    }


}
