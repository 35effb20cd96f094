/*
 * Receives the result of a personalized status update as one integer.
 */
package com.dalravik.tingting.viewmodel

interface PersonalizedStatusListener {


    fun getPersonalizedStatusCallBack(updateStatus: Int)
}
