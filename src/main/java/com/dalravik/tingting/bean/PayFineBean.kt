/*
 * Holds a list of PayFineInfo entries; equality compares the whole list.
 */
package com.dalravik.tingting.bean

data class PayFineBean(val list: List<PayFineInfo>)
