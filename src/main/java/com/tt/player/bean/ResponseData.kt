/*
 * Extension helpers: one checks a week's program list for entries on its seventh day, and the
 * other converts an album bean into an AlbumEvent.
 */
package com.tt.player.bean

import com.tt.common.bean.AdAudio
import com.tt.player.bean.eventbus.AlbumEvent

fun WeeklyProgramBean.checkTodayListAvailable():Boolean{
    // The size check short-circuits before list[6], so a week with fewer than seven days returns
    // false instead of indexing out of range.
    return if (list.isEmpty()||list.size<7){
        false
    }else{
        !list[6].list.isEmpty()
    }
}
fun AudioParentBean.toAlbumEvent(ad: AdAudio?=null):AlbumEvent{
    return AlbumEvent(cover,h_parent_id,title,anchor,is_subscribe,is_free,ad,is_buy).also {
        it.sort=this.sort
    }
}
