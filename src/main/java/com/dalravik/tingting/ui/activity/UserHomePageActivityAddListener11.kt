/*
 * Forwards each call to the held activity's openFaceUrl, as a no-argument callback.
 */
package com.dalravik.tingting.ui.activity

internal class UserHomePageActivityAddListener11(private val activity: UserHomePageActivity) : Function0<Unit> {
    override fun invoke() {
        activity.openFaceUrl()
    }
}
