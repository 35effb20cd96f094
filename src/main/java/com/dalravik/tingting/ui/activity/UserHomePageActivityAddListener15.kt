/*
 * Forwards each call to the held activity's openEditUserInfo, as a no-argument callback.
 */
package com.dalravik.tingting.ui.activity

internal class UserHomePageActivityAddListener15(private val activity: UserHomePageActivity) : Function0<Unit> {
    override fun invoke() {
        activity.openEditUserInfo()
    }
}
