/*
 * Maps the two gift-tip states to Int codes: HaveTip is 1 and NO_HAVE_TIP is 0.
 */
package com.dalravik.tingting.ui.fragment

enum class HaveAlbumGiftStatus(var value: Int) {
    HaveTip(1),
    NO_HAVE_TIP(0);

}
