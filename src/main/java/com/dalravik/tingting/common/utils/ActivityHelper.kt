package com.dalravik.tingting.common.utils

/**
 * Called by LoginActivity at the end of handleCreate. No other code names this class and nothing
 * in the code tells what init sets up, so it sets up nothing: a stand-in that lets the login
 * screen run.
 */
object ActivityHelper {
    fun init() {
    }
}
