package com.tt.common.bean

/**
 * value is not the ordinal. WRITE_DYNAMIC is 9 and no entry uses 8.
 */
enum class FileUploadEnum(val value: Int){
    // 封面
    COVER(1),

    // 用户头像
    USER_PORTRAITS(2),

    // 音频源文件
    AUDIO_FILE(3),

    // 评论语音
    VOICE_COMMENTS(4),

    // 图片
    PICTURE(5),

    // 视频
    VIDEO_FILE(6),

    // 房间图片
    ROOM_IMG(7),

    //动态
    WRITE_DYNAMIC(9)
}
