/*
 * A read-only record of one purchase, made of its time, price text, description and an integer
 * type code.
 */
package com.dalravik.tingting.bean

data class AndroidAccountBean(val purchase_time:Int,val price:String,val description:String,val type:Int)
