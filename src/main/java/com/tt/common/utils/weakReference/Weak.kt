/*
 * Property delegate that holds its value only through a WeakReference, so reads return null once
 * the object has been garbage collected. Each assignment replaces the reference.
 */
package com.tt.common.utils.weakReference

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class Weak<T>(initializer:() -> T?)
{

    private var reference:WeakReference<T?> = WeakReference(initializer())

    constructor() : this({ null })

    operator fun getValue(thisRef:Any?, property:KProperty<*>):T?
    {
        return reference.get()
    }

    operator fun setValue(thisRef:Any?, property:KProperty<*>, value:T?)
    {
        reference = WeakReference(value)

    }


}
