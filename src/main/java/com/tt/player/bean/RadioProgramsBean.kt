package com.tt.player.bean

/**
 * 电台相关回放
 */
data  class RadioProgramsBean(val info:RadioInfo,var list: ProgramsList)
