/*
 * Builds a sample of each listed Parcelable by reflection, recursing into nested beans and lists,
 * with a shared counter that makes each leaf value different. Each sample goes through
 * writeParcelable and readParcelable. The declared non-static fields of the original and the copy
 * are then compared as lists, so each field value's own equals decides.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The beans that screens hand each other in Intent extras, and the chat room's topic messages, go
 * through writeToParcel and their Parcel constructor: every field must come back as it went in.
 */
@RunWith(RobolectricTestRunner::class)
class BeanParcelTest {

    /**
     * Never reset, so values stay distinct across nested beans and across classes: a String field
     * gets "v1", the next Int field 2.
     */
    private var counter = 0

    /** An instance whose every constructor argument (nested beans and lists too) is distinct. */
    private fun sample(type: Type): Any? {
        // Dispatch uses the raw class; the full type is kept so a list's element type can be read.
        val cls = (if (type is ParameterizedType) type.rawType else type) as Class<*>
        counter++
        return when {
            cls == String::class.java -> "v$counter"
            cls == Int::class.javaPrimitiveType || cls == Int::class.javaObjectType -> counter
            cls == Long::class.javaPrimitiveType -> counter.toLong()
            cls == Float::class.javaPrimitiveType -> counter + 0.5f
            // true differs from the default false, so a boolean that the parcel drops shows up.
            cls == Boolean::class.javaPrimitiveType -> true
            // A one-element ArrayList of the element type, or of String when the list type has no
            // argument.
            List::class.java.isAssignableFrom(cls) -> arrayListOf(
                sample((type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: String::class.java))
            else -> {
                // The widest non-synthetic constructor that takes no Parcel, which leaves out the
                // Parcel constructor under test; if there is none, the test fails with the class
                // name.
                val ctor = cls.declaredConstructors.filter { !it.isSynthetic && Parcel::class.java !in it.parameterTypes }
                    .maxByOrNull { it.parameterCount } ?: error(cls.name)
                // With only a no-arg constructor, every non-static field, private ones too, is set
                // directly.
                if (ctor.parameterCount > 0) ctor.newInstance(*ctor.genericParameterTypes.map { sample(it) }.toTypedArray())
                else ctor.newInstance().also { bean ->
                    cls.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
                        it.isAccessible = true; it.set(bean, sample(it.genericType))
                    }
                }
            }
        }
    }

    /**
     * Both lists come from the same class, so their entries line up field by field.
     */
    private fun fields(bean: Any): List<Any?> = bean.javaClass.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) }.map { it.isAccessible = true; it.get(bean) }

    @Test
    fun beansComeBackFromAParcelUnchanged() {
        listOf(
            PlayerRoomLiveBean::class.java, NewTopic::class.java, CouponInfo::class.java,
            CouponInfoV54::class.java, SendCommentData::class.java, CommentReplyInfo::class.java,
            DynamicContentAudioInfo::class.java, DynamicContentProgramInfo::class.java,
            DynamicContentImgsInfo::class.java, ReplyImageContent::class.java, DownloadableAudio::class.java,
            ApptDoneProgramInfo::class.java, DynamicAudioInfo::class.java, DynamicProgramPredictionInfo::class.java,
            PredictionsInfo::class.java, ReplySelectInfo::class.java, ImageMessageBase::class.java
        ).forEach { cls ->
            val bean = sample(cls) as Parcelable
            val parcel = Parcel.obtain()
            // writeParcelable also records the class name; readParcelable uses the bean's class
            // loader to find its CREATOR.
            parcel.writeParcelable(bean, 0)
            // Rewinds so reading starts at what was written.
            parcel.setDataPosition(0)
            val back = parcel.readParcelable<Parcelable>(cls.classLoader)!!
            parcel.recycle()
            // The class name in the message shows which bean failed.
            assertEquals(cls.simpleName, fields(bean), fields(back))
        }
    }
}
