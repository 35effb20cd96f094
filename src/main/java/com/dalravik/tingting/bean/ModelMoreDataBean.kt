/*
 * Wraps one mutable list of WaterfallFlowInfo entries in a data class.
 */
package com.dalravik.tingting.bean

data class ModelMoreDataBean(val list: MutableList<WaterfallFlowInfo>)
