/*
 * Two Int codes, first and second, consecutive and one apart in value.
 */
package com.dalravik.tingting.ui.activity

object ActivityRequestCodes  {
    const val first = 32769
    const val second = 32770
}
