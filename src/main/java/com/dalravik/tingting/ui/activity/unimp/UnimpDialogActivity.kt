/*
 * Shows a three-button dialog straight from onCreate without setting any content view, and closes
 * without animation once any of the dialog's callbacks runs. Every callback clears the media
 * control's shown flag and cellular dialog state, then calls release(). The first callback also
 * stores net_audio_and_download as true, the second sets RuntimeState.isLoggedIn, and the third
 * does nothing more.
 */
package com.dalravik.tingting.ui.activity.unimp

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity

import com.dalravik.tingting.R
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.core.TTApplication
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState

class UnimpDialogActivity : FragmentActivity() {

    /**
     * Reads the string from the application context's resources rather than this activity's.
     */
    private fun getStringByResId(@StringRes id: Int): String {
        return TTApplication.getAppContext().resources.getString(id)
    }

    /**
     * Passing 0, 0 right after finish suppresses the exit animation, so the dialog host disappears
     * without a visible transition.
     */
    fun finishWithNoTransition() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWifiAnd4GDialog()
    }

    fun showWifiAnd4GDialog() {
        // The three lambdas are the dialog's button callbacks in order, and each ends by closing
        // this activity, so the activity never outlives a choice.
        CommonDialogHelper.createThreeButtonDialog(this, getStringByResId(R.string.live_net_play),
                { dialog, _ ->
                    CommunityHelper.getInstance().mediaControl.run {
                        setDialogShown(false)
                        resetCellularDialogState()
                        // Only this first callback writes the preference; the second changes
                        // RuntimeState instead.
                        PreferenceStore.putBoolean("net_audio_and_download", true)
                        release()
                    }
                    finishWithNoTransition()
                }, { dialog, _ ->
            CommunityHelper.getInstance().mediaControl.run {
                setDialogShown(false)
                resetCellularDialogState()
                RuntimeState.isLoggedIn = true
                release()
            }
            finishWithNoTransition()
        }, { dialog, _ ->
            CommunityHelper.getInstance().mediaControl.run {
                setDialogShown(false)
                resetCellularDialogState()
                release()
            }
            finishWithNoTransition()
        })
    }

}
