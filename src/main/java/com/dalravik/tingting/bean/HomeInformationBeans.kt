/*
 * Wraps a list of HomeInformationBean items in one object; the list type is non-null but may be
 * empty.
 */
package com.dalravik.tingting.bean

data class HomeInformationBeans
(
        val list:List<HomeInformationBean>
)
