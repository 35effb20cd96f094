/*
 * Holds a question's id, title and ReplySelectInfo options with a selected index and integer
 * count_down_time and end_time.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class QuestionOnging(
    val question_id: String,
    val title:String,
    val options:ArrayList<ReplySelectInfo>,
    val select_index: Int,
    val count_down_time:Int,
    val end_time: Int)
