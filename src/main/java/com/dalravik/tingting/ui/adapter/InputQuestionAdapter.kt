/*
 * Binds the rows of a chat room question list. Each row shows the title, an option summary, the
 * number of people asking (capped at 9999+) and a send button styled by info.send. Taps are
 * reported through OnQuestionActionListener, which is set by setCallback. Type 0 means send and is
 * reported only while send is 0; type 1 means details. With no callback set, taps are ignored.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.QuestionInfoOptInfo
import com.dalravik.tingting.bean.QuestionListInfo
import com.dalravik.tingting.chatroom.utils.ChatOptionUtils
import com.dalravik.tingting.core.TTApplication

class InputQuestionAdapter(context: Context, layoutId: Int) : CommonAdapter<QuestionListInfo>(context,layoutId) {

    /**
     * type is 0 for a send tap and 1 for a details tap, with the question's id.
     */
    interface OnQuestionActionListener {
        fun onQuestionAction(type: Int, questionId: String)
    }

    /**
     * These fields hold the views of the row currently being converted and are reassigned on every
     * convert call.
     */
    private lateinit var questionTitle: TextView
    private lateinit var questionOption: TextView
    private lateinit var questionInQuestion: TextView
    private lateinit var questionDetails: LinearLayout
    private lateinit var questionSend: LinearLayout
    private lateinit var questionSendTxt: TextView
    private var callback: OnQuestionActionListener? = null

    /**
     * Builds the prefix string, then for each option adds its label, ".", and its name. Options
     * are joined with "、" and no separator follows the last one.
     */
    private fun buildOptionText(list: ArrayList<QuestionInfoOptInfo>): String? {
        var optionText: String? = ""
        val optionBuilder = StringBuffer()
        optionBuilder.append(TTApplication.getAppContext().getString(R.string.chat_room_question_option))
        for (i in list.indices) {
            optionBuilder.append(ChatOptionUtils.toOptionLabel(list[i].index))
            optionBuilder.append(".")
            optionBuilder.append(list[i].name)
            if (i != list.size - 1) {
                optionBuilder.append("、")
            }
        }
        optionText = optionBuilder.toString()
        return optionText
    }

    private fun formatPeopleNum(num: Int): String? {
        // For example, 9999 gives "9999" and 10000 gives "9999+".
        if (num <= 9999) {
            return num.toString()
        } else {
            return "9999+"
        }
    }

    fun setCallback(back: OnQuestionActionListener) {
        callback = back
    }

    override fun convert(holder: CommonViewHolder, info: QuestionListInfo) {
        questionTitle = holder.getView(R.id.question_title)
        questionOption = holder.getView(R.id.question_option)
        questionInQuestion = holder.getView(R.id.question_in_qustion)
        questionDetails = holder.getView(R.id.question_details)
        questionSend = holder.getView(R.id.question_send)
        questionSendTxt = holder.getView(R.id.question_send_txt)

        if (TextUtils.isEmpty(info.title)) {
            questionTitle.text = ""
        } else {
            questionTitle.text = info.title
        }
        // An empty option list gives empty text instead of the bare prefix.
        if (info.options.size == 0) {
            questionOption.text = ""
        } else {
            questionOption.text = buildOptionText(info.options)
        }
        questionInQuestion.text = questionInQuestion.context.getString(R.string.chat_room_question_num,formatPeopleNum(info.people_num))
        // Only 1 shows the sent style; any other value shows the send style.
        if (info.send == 1) {
            questionSendTxt.setTextColor(questionSend.context.resources.getColor(R.color.color_777777))
            questionSendTxt.text = questionSend.context.getString(R.string.chat_room_question_sended)
            questionSend.setBackgroundResource(R.drawable.inpu_question_send_backgroundbed)
        } else {
            questionSendTxt.setText(questionSend.context.getString(R.string.chat_room_question_send))
            questionSendTxt.setTextColor(questionSend.context.resources.getColor(R.color.white))
            questionSend.setBackgroundResource(R.drawable.inpu_question_send_backgroundb)
        }
        // Listeners are set again on each bind so a reused row reports the question it now shows.
        questionSend.setOnClickListener {
            // A tap on an already sent question, or with no callback, does nothing.
            if (info.send == 0 && callback != null) {
                callback!!.onQuestionAction(0, info.question_id)
            }
        }
        // Details are reported whatever the send state is, as long as a callback is set.
        questionDetails.setOnClickListener {
            if (callback != null) {
                callback!!.onQuestionAction(1, info.question_id)
            }
        }
    }
}
