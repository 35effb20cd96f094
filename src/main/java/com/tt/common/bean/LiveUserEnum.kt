package com.tt.common.bean

/** 三种用户类型的标识
 * [AUDIENCE_SILENT] 未进入直播间，仅供点播的观众
 * [ANCHEOR_HOME] 主播自己首页
 * [AUDIENCE_ANCHEOR] 进入主播直播间的
 */
enum class LiveUserEnum {
    /**
     * The doc comment links these names, so renaming must update it too.
     */
    AUDIENCE_SILENT,

    ANCHEOR_HOME,

    AUDIENCE_ANCHEOR,
}
