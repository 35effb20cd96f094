package com.tt.common.bean

//分享终端类型
enum class TerminalTypeEnum(val value: Int) {
    /**
     * The codes here start at 0, unlike ShareLiveTypeEnum, which starts at 1.
     */
    MOBILE_TERMINAL(0), // 移动端
    UNIAPP_TERMINAL(1), //uniapp端
    H5_TERMINAL(2)  //H5终端H5
}
