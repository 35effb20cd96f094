/*
 * Enumerates recording and audio playback states: default, started, stopped, playing, paused.
 */
package com.dalravik.tingting.ui.activity

enum class IntroductionRecordStatus {
    DEFAULT_RECORD,
    START_RECORD,
    STOP_RECORD,
    PLAY_AUDIO,
    PAUSE_AUDIO;
}
