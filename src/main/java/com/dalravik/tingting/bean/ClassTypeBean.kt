/*
 * Holds a read-only list of ClassTypeInfo entries under one property.
 */
package com.dalravik.tingting.bean

data class ClassTypeBean(
    val list:List<ClassTypeInfo>

)
