/*
 * Holds a plain list of strings as one immutable data object.
 */
package com.dalravik.tingting.bean

data class AssociateInfos(val list: List<String>)
