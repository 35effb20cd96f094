/*
 * Immutable pair of an integer code and a message; equality compares both fields.
 */
package com.dalravik.tingting.viewmodel

data class DataOfflineError(val code: Int,
                            val message: String){
}
