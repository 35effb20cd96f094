package com.dalravik.tingting.ui.fragment

/**
 * States of the record button while sending a question.
 */
enum class SendQuestionStatus {
  DEFAULT,        // 默认状态
  READY_SENDING,  // 准备发送状态
  DRAW_TO_CLOSE,  // 手指划出按钮取消状态
  ANSWER_TO_END   // 录制结束状态
}
