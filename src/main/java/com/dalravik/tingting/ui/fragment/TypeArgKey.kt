/*
 * Holds the lowercase key type under which a type argument is passed.
 */
package com.dalravik.tingting.ui.fragment

object TypeArgKey {
    const val TYPE_KEY = "type"
}
