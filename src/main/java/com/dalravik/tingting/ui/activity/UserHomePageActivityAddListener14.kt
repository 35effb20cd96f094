/*
 * Forwards each call to the held activity's sendNewDynamic, as a no-argument callback.
 */
package com.dalravik.tingting.ui.activity

internal class UserHomePageActivityAddListener14(private val activity: UserHomePageActivity) : Function0<Unit> {
    override fun invoke() {
        activity.sendNewDynamic()
    }
}
