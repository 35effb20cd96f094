/*
 * Forwards each call to the held activity's uploadBackgroundImageFile, as a no-argument callback
 * action.
 */
package com.dalravik.tingting.ui.activity

internal class UserHomePageActivityAddListener3(private val activity: UserHomePageActivity) : Function0<Unit> {
    override fun invoke() {
        activity.uploadBackgroundImageFile()
    }
}
