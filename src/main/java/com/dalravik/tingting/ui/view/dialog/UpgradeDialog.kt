/*
 * A dialog with three controls, each reporting a fixed action code to an optional UpgradeListener:
 * the button view sends 0, the ok view sends 1 and the close view sends 2. The dialog never
 * dismisses itself, so the listener must close it. Taps do nothing if no listener is set.
 */
package com.dalravik.tingting.ui.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalravik.tingting.R

class UpgradeDialog(activity: Activity?) : BaseDialog2(activity) {
    private lateinit var  closeButton: ImageView
    private lateinit var  upgradeButton: LinearLayout
    private lateinit var okButton: LinearLayout
    private var listener: UpgradeListener? = null

    override fun createContentView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.challenge_upgrade_dialog_layout, null)
    }

    override fun bindViews(view: View) {
        closeButton = view.findViewById(R.id.challenge_upgrade_dialog_close)
        upgradeButton = view.findViewById(R.id.challenge_upgrade_dialog_btn)
        okButton = view.findViewById(R.id.challenge_upgrade_dialog_ok)
        // Each view is bound to the handler named here; the code each sends is fixed by that
        // handler, not by the view's id.
        upgradeButton.setOnClickListener{ skipUpgrade() }
        okButton.setOnClickListener { upgradeLater() }
        closeButton.setOnClickListener {  upgradeNow() }
    }

    private fun upgradeLater() {
        listener?.upgradeAppFun(1)
    }


    private fun upgradeNow() {
        listener?.upgradeAppFun(2)
    }

    private fun skipUpgrade() {
        listener?.upgradeAppFun(0)
    }

    /**
     * Replaces any earlier listener; only the latest one receives codes.
     */
    fun setListener(litner: UpgradeListener) {
        this.listener = litner
    }
}
