/*
 * Reports whether the personalized status update succeeded or hit an exception.
 */
package com.dalravik.tingting.viewmodel

interface PersonalizedStatusCallback {

    fun updatePersonalizedStatusSuccess()

    fun updatePersonalizedStatausException()
}
