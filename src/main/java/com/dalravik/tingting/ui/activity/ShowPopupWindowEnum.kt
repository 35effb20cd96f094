/*
 * Enumerates popup window positions: default, vertically centered and top.
 */
package com.dalravik.tingting.ui.activity

enum class ShowPopupWindowEnum {
    DEFAULT, VERTICAL_CENTER, TOP;
}
