/*
 * Holds an order id, two integer type codes and nested PayData.
 */
package com.dalravik.tingting.bean

data class PayPreorderInfo(val tt_order_id :String,val target_type:Int,val pay_type:Int,val pay_data :PayData)
