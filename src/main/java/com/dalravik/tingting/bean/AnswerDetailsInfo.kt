/*
 * Groups a winner, a list of AnswerUserInfo and the question info into one read-only value.
 */
package com.dalravik.tingting.bean

data class AnswerDetailsInfo(val winner:WinnerBean,val list:List<AnswerUserInfo>,val question_info:QuestionInfo)
