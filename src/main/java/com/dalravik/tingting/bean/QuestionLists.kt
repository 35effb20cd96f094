/*
 * Wraps a QuestionListInfo list in a var, so the whole list can be replaced.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class QuestionLists (
    var list: ArrayList<QuestionListInfo>
        )
