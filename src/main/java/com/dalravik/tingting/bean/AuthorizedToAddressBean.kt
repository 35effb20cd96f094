/*
 * Wraps a single url string in one immutable data object.
 */
package com.dalravik.tingting.bean

data class AuthorizedToAddressBean(val url: String)
