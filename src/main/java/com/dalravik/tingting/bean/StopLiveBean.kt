package com.dalravik.tingting.bean

/**
 * The answer to the end of an anchor's live (LiveViewModel.stopData); LiveNoticeActivity reads
 * only that it came.
 */
class StopLiveBean
