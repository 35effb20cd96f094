/*
 * Holds the key under which a list type is passed as an argument.
 */
package com.dalravik.tingting.ui.fragment

object ListTypeArgKey {
    const val ARG_LIST_TYPE_KEY = "ARG_LIST_TYPE"
}
