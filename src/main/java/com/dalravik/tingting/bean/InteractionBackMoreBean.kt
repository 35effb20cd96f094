/*
 * Wraps a list of interaction records in a data class.
 */
package com.dalravik.tingting.bean

/**
 * The ArrayList stays mutable, so its contents may change after construction.
 */
data class InteractionBackMoreBean(val list: ArrayList<InteractionBackInfo>)
