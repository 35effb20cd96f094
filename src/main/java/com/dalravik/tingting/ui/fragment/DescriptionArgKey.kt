/*
 * Holds the key under which description XML text is passed as an argument.
 */
package com.dalravik.tingting.ui.fragment

object DescriptionArgKey {
    const val DESCRIPTION_XML_TEXT_KEY = "DESCRIPTION_XML_TEXT"
}
