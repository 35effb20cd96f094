package com.tt.player.bean

import com.tt.base.bean.AudioInfo
import com.tt.common.bean.AdAudio

/**
 * 音频播放的时候的 数据结构
 */
data class PlayAudioBean(val info: AudioParentBean,
                         val list: List<AudioInfo>,
                         val ad: AdAudio
)
