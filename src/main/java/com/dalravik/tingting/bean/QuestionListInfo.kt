/*
 * Groups a question's id, title and options with integer people_num and send values.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class QuestionListInfo(
    val question_id: String,
    val title: String,
    val options:ArrayList<QuestionInfoOptInfo>,
    val people_num: Int,
    val send: Int
)
