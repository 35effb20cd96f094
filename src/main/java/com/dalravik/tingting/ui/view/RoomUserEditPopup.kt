/*
 * Popup window that inflates the room user edit layout as its content, spanning the full width and
 * sized to its content's height.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dalravik.tingting.R

class RoomUserEditPopup(val context: Context) : PopupWindow() {
    init {
        // The layout is inflated with no parent, so its root layout params are dropped; the
        // popup's width and height below decide the size.
        contentView = LayoutInflater.from(context).inflate(R.layout.user_room_edit_popupwindow,null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

    }
}
