/*
 * Holds a list of interaction notices as one data object.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

/**
 * Equality and hashing compare the datas list by its contents.
 */
data class InteractionNoticeType(
    val datas: ArrayList<InteractionNoticeInfo>
)
