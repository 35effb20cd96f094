package com.dalravik.tingting.ui.view.dialog

/**
 * Receives UpgradeDialog's action code: 0, 1 or 2, depending on the control tapped.
 */
interface UpgradeListener {
    fun upgradeAppFun(action: Int)
}
