/*
 * Receives answer details, and a prompt to update the winner send status.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.AnswerDetailsInfo

interface AnswerCallback {


    fun onAnsweredTheData(answerDetails: AnswerDetailsInfo)

    fun updateWinnerSendStatus()
}
