/*
 * Holds a single Int request code, 28673, the same value as PhotoAlbumShowKeys.showRequestCode.
 */
package com.dalravik.tingting.ui.activity

object FileRequestCodes {
    const val requestCode: Int = 28673
}
