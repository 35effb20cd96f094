package com.tt.player.bean

/**
 * 一周列表数据
 */
data class WeeklyProgramBean(var info: RadioInfo,val list:List<ProgramsInDay>)
