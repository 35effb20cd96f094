/*
 * A separate pair of Int flags, 1 and 2, independent of ActionFlags.
 */
package com.dalravik.tingting.ui.activity

object ActivityFlagsA {
    const val first: Int = 1
    const val second: Int = 2
}
