/*
 * Handles a dialog click by showing the progress dialog and sending a target action request for
 * the fragment's current id; the button index is not used.
 */
package com.dalravik.tingting.ui.fragment

import android.content.DialogInterface
import com.dalravik.tingting.common.utils.showProgressDialogOnTop

class SendTypeClickListener (val fragment: InteractionTtHaoFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Dynamic position 1 or 2 gives type 2, position 3 gives type 3, and anything else gives
        // type 1.
        val type = if (fragment.dynamicViewModel.getDynamicPosition() == 1) {
            2
        } else if (fragment.dynamicViewModel.getDynamicPosition() == 2) {
            2
        } else if (fragment.dynamicViewModel.getDynamicPosition() == 3) {
            3
        } else {
            1
        }
        showProgressDialogOnTop()
        fragment.dynamicViewModel.requestTargetAction(type, fragment.dynamicViewModel.getCurId(), 3,0)
    }


}
