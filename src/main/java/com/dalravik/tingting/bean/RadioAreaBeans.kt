/*
 * Wraps a list of RadioAreaInfo entries in its single place field.
 */
package com.dalravik.tingting.bean

data class RadioAreaBeans(val place: List<RadioAreaInfo>)
