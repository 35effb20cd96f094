/*
 * Holds a list of integer can_add_type values as one object.
 */
package com.dalravik.tingting.bean

data class AwardTimesListBean(val can_add_type: List<Int>)
