/*
 * Holds one Int field, open; equals compares that value.
 */
package com.dalravik.tingting.bean

data class PersonalizedBean (val open:Int)
